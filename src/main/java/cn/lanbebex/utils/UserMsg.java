/*
 * A value describing a party that can be called: its type, display name, numeric chat id and
 * string id, set once in the constructor and only read afterwards.
 */
package cn.lanbebex.utils;

/**
 * 可呼叫的对象：类型、名称、音视频 id、编号（门口机 id）
 */
public class UserMsg {
	private String type;
	private String name;
	private int chatId;
	private String id;

	public UserMsg(String type, String name, int chatId, String id) {
		this.type = type;
		this.name = name;
		this.chatId = chatId;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getChatId() {
		return chatId;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		// Debug text lists all four fields; null fields print as "null".
		return "UserMsg [type=" + type + ", name=" + name + ", chatId=" + chatId + ", id=" + id + "]";
	}
}
