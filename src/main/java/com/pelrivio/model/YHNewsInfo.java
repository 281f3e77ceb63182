/*
 * Holds one news item: a string id, comment count, title, date, body and image uri, plus an int
 * id. Values are set and read one field at a time.
 */
package com.pelrivio.model;

public class YHNewsInfo extends YHRoot {
	static final long serialVersionUID = -3604183481529900553L;

	/**
	 * Separate from the string newsID below; nothing here keeps the two in step.
	 */
	private int id;

	// <!--新闻ID-->
	private String newsID;
	// <!--新闻评论数-->
	private String newsComment;
	// <!--新闻标题-->
	private String newsTitle;
	// <!--新闻时间-->
	private String newsDate;
	// <!--新闻具体内容-->
	private String newsDetails;
	// <!--新闻图片uri-->
	private String newsImageUri;

	public int getId() {
		return id;
	}

	/**
	 * The count is a string, so adding to it needs parsing first; in Java, "9" + 1 gives "91", not
	 * 10.
	 */
	public String getNewsComment() {
		return newsComment;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public String getNewsDetails() {
		return newsDetails;
	}

	public String getNewsID() {
		return newsID;
	}

	public String getNewsImageUri() {
		return newsImageUri;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNewsComment(String newsComment) {
		this.newsComment = newsComment;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public void setNewsDetails(String newsDetails) {
		this.newsDetails = newsDetails;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public void setNewsImageUri(String newsImageUri) {
		this.newsImageUri = newsImageUri;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
}
