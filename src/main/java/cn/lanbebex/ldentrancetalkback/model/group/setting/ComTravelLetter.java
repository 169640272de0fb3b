/*
 * Pairs a list of ComTravel entries with a firstLetter string. Both fields have setters, so
 * callers can assemble these groups themselves instead of only receiving them from JSON.
 */
package cn.lanbebex.ldentrancetalkback.model.group.setting;

import java.io.Serializable;
import java.util.List;

public class ComTravelLetter implements Serializable {

    private List<ComTravel> ctLetter;
    private String firstLetter;

    public List<ComTravel> getCtLetter() {
        return ctLetter;
    }

    public void setCtLetter(List<ComTravel> ctLetter) {
        this.ctLetter = ctLetter;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
