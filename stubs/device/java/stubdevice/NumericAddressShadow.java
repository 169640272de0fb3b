package stubdevice;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's address check (named in robolectric.properties, so every Robolectric
 * run has it). Robolectric's InetAddresses.isNumericAddress resolves names on the JVM and so calls
 * "localhost" numeric; the OSS SDK then takes the endpoint (oss_host_id) for an IP address and
 * sends a null Host header. As on a device, only IPv4 and IPv6 literals count as numeric here.
 */
@Implements(InetAddresses.class)
public class NumericAddressShadow {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
