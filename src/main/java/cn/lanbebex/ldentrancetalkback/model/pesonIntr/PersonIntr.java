package cn.lanbebex.ldentrancetalkback.model.pesonIntr;

import java.io.Serializable;

public class PersonIntr implements Serializable {
}
