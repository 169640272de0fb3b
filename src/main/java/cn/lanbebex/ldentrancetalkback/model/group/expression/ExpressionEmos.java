/*
 * Groups a list of Expression entries under one img string; instances arrive as elements of
 * ExpressionCataLog's catalog list.
 */
package cn.lanbebex.ldentrancetalkback.model.group.expression;

import java.io.Serializable;
import java.util.List;

public class ExpressionEmos implements Serializable {

    private List<Expression> emos;
    private String img;

    public List<Expression> getEmos() {
        return emos;
    }

    public String getImg() {
        return img;
    }
}
