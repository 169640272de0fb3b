/*
 * Group payload with number, name, image, two further string fields and a prods list of strings.
 * It is not mapped to a table and has no fromJson of its own. prods is null rather than empty when
 * the JSON omits it.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class GrpModel extends EntityData {

    private String gno; // 群编号

    private String nm;
    private String pc;
    private String img;
    private List<String> prods; // 商品集合

    public String getImg() {
        return img;
    }

    public String getNm() {
        return nm;
    }

    public String getPc() {
        return pc;
    }

    public List<String> getProds() {
        return prods;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setProds(List<String> prods) {
        this.prods = prods;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }
}
