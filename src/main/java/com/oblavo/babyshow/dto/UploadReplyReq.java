/*
 * Immutable request for a comment or a like; id and type are stored as given, while replyId,
 * content and emotion are never null. For example, new UploadReplyReq("5", "1", null, null, "1")
 * stores replyId "", content "" and emotion "1".
 */
package com.oblavo.babyshow.dto;

/**
 * 评论或赞。emotion "1" is a like.
 */
public class UploadReplyReq {
	private String id;
	private String type;
	private String replyId;
	private String content;
	private String emotion;

	/**
	 * UploadReplyAction calls equals on replyId, content and emotion, so null is kept as "".
	 */
	public UploadReplyReq(String id, String type, String replyId, String content, String emotion) {
		this.id = id;
		this.type = type;
		this.replyId = replyId == null ? "" : replyId;
		this.content = content == null ? "" : content;
		this.emotion = emotion == null ? "" : emotion;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getContent() {
		return content;
	}

	public String getEmotion() {
		return emotion;
	}
}
