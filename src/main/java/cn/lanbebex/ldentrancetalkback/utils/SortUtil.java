/*
 * Fills in a pinyin spelling and a one-character section key on contact objects so lists can be
 * grouped and sorted by initial. All three methods share one lazily fetched CharacterParser and
 * follow the same steps: convert the name to pinyin, store it as the spelling, then take the sort
 * letter from the pinyin's first character when it is an A–Z letter. The list method for Contact
 * reads getNm, while the list and single-item methods for PhoneContact read getName.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;

import java.util.List;

public class SortUtil {

    /**
     * Shared by all three methods; whichever method runs first fetches it, and later calls reuse
     * it.
     */
    private static CharacterParser characterParser;

    /**
     * 为ListView填充数据
     */
    public static void sortLetter(List<Contact> list) {
        if(characterParser==null){
            characterParser = CharacterParser.getInstance();
        }

        if(list!=null){
            // Contacts are updated in place, so the caller's list is never reordered; it only gets
            // spelling and sortLetters set for a later sort.
            for (Contact Contact : list) {
                if(Contact.getNm()!=null && Contact.getNm().length()>0){
                    //汉字转换成拼音
                    String pinyin = characterParser.getSelling(Contact.getNm());
                    // Upper-casing here lets lower-case pinyin pass the [A-Z] test below. For
                    // example, if getSelling returns "zhangsan", sortString is "Z", the spelling
                    // becomes "zhangsan" and the sort letter becomes "Z".
                    String  sortString=pinyin.substring(0, 1).toUpperCase();

                    // 中文拼音
                    if (!StringUtils.isEmpty(pinyin)) {
                        Contact.setSpelling(pinyin);
                    } else {
                        Contact.setSpelling("#");
                    }

                    // 正则表达式，判断首字母是否是英文字母
                    if (!StringUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
                        Contact.setSortLetters(sortString.toUpperCase());
                    } else {
                        // A non-letter initial falls back to the first character of the original
                        // name, not "#". For example, if the pinyin starts with "1", the name's
                        // own first character becomes the key.
                        Contact.setSortLetters(Contact.getNm().substring(0, 1));
                    }
                }else{
                    // Null or empty names go into the "#" group, and their spelling is left as it
                    // was.
                    Contact.setSortLetters("#");
                }
            }
        }
    }


    /**
     * 为ListView填充数据
     */
    public static void sortLocalLetter(List<PhoneContact> list) {
        if(characterParser==null){
            characterParser = CharacterParser.getInstance();
        }

        if(list!=null){
            for (PhoneContact Contact : list) {
                if(Contact.getName()!=null && Contact.getName().length()>0){
                    //汉字转换成拼音
                    String pinyin = characterParser.getSelling(Contact.getName());
                    // An empty or null pinyin is replaced with "#" before substring, so the
                    // spelling becomes "#". Because "#" fails [A-Z], the sort letter then falls
                    // back to the name's first character.
                    if(pinyin==null || pinyin.length()==0){
                        pinyin="#";
                    }
                    String  sortString=pinyin.substring(0, 1).toUpperCase();

                    // 中文拼音
                    if (!StringUtils.isEmpty(pinyin)) {
                        Contact.setSpelling(pinyin);
                    } else {
                        Contact.setSpelling("#");
                    }

                    // 正则表达式，判断首字母是否是英文字母
                    if (!StringUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
                        Contact.setSortLetters(sortString.toUpperCase());
                    } else {

                        Contact.setSortLetters(Contact.getName().substring(0, 1));
                    }
                }else{
                    Contact.setSortLetters("#");
                }
            }
        }
    }

    /**
     * 为单个联系人填充拼音和排序字母
     */
    public static void sortLocalLetter(PhoneContact Contact) {
        if(characterParser==null){
            characterParser = CharacterParser.getInstance();
        }

        // Same rules as the list version, applied to one contact; a null contact is ignored.
        if(Contact!=null){
                if(Contact.getName()!=null && Contact.getName().length()>0){
                    //汉字转换成拼音
                    String pinyin = characterParser.getSelling(Contact.getName());
                    if(pinyin==null || pinyin.length()==0){
                        pinyin="#";
                    }
                    String  sortString = pinyin.substring(0, 1).toUpperCase();

                    // 中文拼音
                    if (!StringUtils.isEmpty(pinyin)) {
                        Contact.setSpelling(pinyin);
                    } else {
                        Contact.setSpelling("#");
                    }

                    // 正则表达式，判断首字母是否是英文字母
                    if (!StringUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
                        Contact.setSortLetters(sortString.toUpperCase());
                    } else {

                        Contact.setSortLetters(Contact.getName().substring(0, 1));
                    }
                }else{
                    Contact.setSortLetters("#");
                }
            }
        }

}
