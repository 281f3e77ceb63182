/*
 * Holds one comment on a news item: author id, avatar uri, nickname, comment id, time and text,
 * plus a local int id. Each field has a plain getter and setter with no checks.
 */
package com.pelrivio.model;

public class YHNewsComment extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	// 信息发送人ID
	private String byUserid;
	// 信息发送人头像
	private String imageUri;
	// 信息发送人昵称
	private String nickName;

	/**
	 * The string comment id is separate from the int id; no code here keeps the two in step.
	 */
	private String commentID;

	// 新闻评论发送时间
	private String commentTime;
	// 新闻评论内容
	private String commentData;
	// <!--id是数据的ID，和数据关联-->
	private int id;

	public String getByUserid() {
		return byUserid;
	}

	public String getCommentData() {
		return commentData;
	}

	public String getCommentID() {
		return commentID;
	}

	/**
	 * The time is plain text, so ordering comments by it only works if every value uses the same
	 * fixed-width format.
	 */
	public String getCommentTime() {
		return commentTime;
	}

	/**
	 * Returns 0 until setId is called.
	 */
	public int getId() {
		return id;
	}

	public String getImageUri() {
		return imageUri;
	}

	public String getNickName() {
		return nickName;
	}

	public void setByUserid(String byUserid) {
		this.byUserid = byUserid;
	}

	public void setCommentData(String commentData) {
		this.commentData = commentData;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
