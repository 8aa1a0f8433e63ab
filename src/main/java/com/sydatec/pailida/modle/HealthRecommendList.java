/*
 * A recommendation row with id, title, name and question id, each readable and settable. _id and
 * id are separate fields: set_id writes only _id, and getId returns id.
 */
package com.sydatec.pailida.modle;

public class HealthRecommendList {
	private String _id;
	private String id;
	private String title;
	private String name;
	private String questionId;
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
}
