/*
 * Builds the list of known devices from the JSON array stored under the preference key
 * "BLUETOOTH_MSG", plus a second list that starts empty. Each array element becomes one
 * MyBlueToothObject read field by field. The getters hand back the lists themselves, so changes
 * made by callers are shared.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BluetoothMuch {

	List<MyBlueToothObject> listAll = null;
	List<MyBlueToothObject> listHaveNow = null;

	public BluetoothMuch(Context context) {
		if (listAll == null) {
			listAll = new ArrayList<MyBlueToothObject>();
		}
		if (listHaveNow == null) {
			listHaveNow = new ArrayList<MyBlueToothObject>();
		}
		try {
			String BLUETOOTH_MSG = BackstageProperty.Creat()
					.getValueStrPreferences(context,
							"BLUETOOTH_MSG");
			// When nothing is stored the value is "", this parse throws, and listAll stays empty.
			JSONArray jsonArray = new JSONArray(BLUETOOTH_MSG);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A malformed element is skipped on its own; the rest of the array still loads.
				try {
					JSONObject itJsonObject = jsonArray.getJSONObject(i);
					String machineName = itJsonObject.optString("machineName");
					String blueToothName = itJsonObject
							.optString("blueToothName");
					String blueToothPassword = itJsonObject
							.optString("blueToothPassword");
					String macCode = itJsonObject.optString("macCode");
					String machineId = itJsonObject.optString("machineId");
					String macCodeBLE = itJsonObject.optString("macCodeBLE");
					// mac is always passed as "" here, and optString turns any missing field into
					// "".
					listAll.add(
							new MyBlueToothObject(machineName, blueToothName,
									blueToothPassword, macCode, machineId, "",
									macCodeBLE));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<MyBlueToothObject> getListAll() {
		return listAll;
	}

	public List<MyBlueToothObject> getListHaveNow() {
		return listHaveNow;
	}

}
