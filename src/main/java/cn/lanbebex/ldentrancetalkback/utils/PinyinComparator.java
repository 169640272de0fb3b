/*
 * Orders Contact objects for an indexed contact list, first by sort letter and then by spelling.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;

import java.util.Comparator;

/**
 * 按联系人的首字母（sortLetters）排序："@" 排最前，"#" 排最后，其余按字母顺序；
 * 首字母相同再按拼音（spelling）排。
 */
public class PinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (l1.equals(l2)) {
            String s1 = o1.getSpelling() == null ? "" : o1.getSpelling();
            String s2 = o2.getSpelling() == null ? "" : o2.getSpelling();
            return s1.compareTo(s2);
        }
        // Reached only when the letters differ. "@" sorts before anything and "#" after anything,
        // so "@" against "#" gives -1 and "B" against "#" also gives -1. A null letter counts as
        // "#" and a null spelling as "".
        if ("@".equals(l1) || "#".equals(l2)) {
            return -1;
        } else if ("#".equals(l1) || "@".equals(l2)) {
            return 1;
        } else {
            return l1.compareTo(l2);
        }
    }
}
