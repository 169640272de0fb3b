package cn.lanbebex.ldentrancetalkback.model.audio;

import java.io.Serializable;

public class DoneAudio implements Serializable {
}
