/*
 * A video entry: name, cover photo, the video's url and the KnowledgePoint it belongs to.
 */
package com.sydatec.pailida.modle;

public class VideoBeen {
	private String name;
	private String pagePhoto;
	private String videoUrl;
	private KnowledgePoint knowledgeVO;
	public String getName() {
		return name;
	}
	public String getPagePhoto() {
		return pagePhoto;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public KnowledgePoint getKnowledgeVO() {
		return knowledgeVO;
	}
}
