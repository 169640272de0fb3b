/*
 * Orders phone contacts for an index list: by sort letter, with a missing letter treated as "#"
 * and "#" placed after every other letter, then by spelling within one letter.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.search;

import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;

import java.util.Comparator;

/**
 * 手机联系人按首字母（sortLetters）排序，"#" 排最后；首字母相同再按拼音（spelling）排。
 */
public class PinyinComparator implements Comparator<PhoneContact> {

    @Override
    public int compare(PhoneContact o1, PhoneContact o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (l1.equals(l2)) {
            String s1 = o1.getSpelling() == null ? "" : o1.getSpelling();
            String s2 = o2.getSpelling() == null ? "" : o2.getSpelling();
            return s1.compareTo(s2);
        }
        // "#" on either side decides before string order, so "#" (code 35) goes last even though
        // it compares below "A". Two "#" already took the spelling branch above.
        if ("#".equals(l2)) {
            return -1;
        } else if ("#".equals(l1)) {
            return 1;
        }
        return l1.compareTo(l2);
    }
}
