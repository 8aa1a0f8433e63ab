/*
 * A node of a knowledge point tree: parentId links it to its parent and hasChild tells whether it
 * has children, while level and expanded are view state that callers set. Being Serializable, it
 * is written whole, view state included.
 */
package com.sydatec.pailida.modle;

import java.io.Serializable;

public class KnowledgePoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String parentId;
	private String name;
	private String hasChild;
	private String difficulty;
	private boolean asked;
	private int level;
	private boolean expanded;
	public String getId() {
		return id;
	}
	public String getParentId() {
		return parentId;
	}
	public String getName() {
		return name;
	}
	public String getHasChild() {
		return hasChild;
	}
	public String getDifficulty() {
		return difficulty;
	}
	public boolean isAsked() {
		return asked;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	/**
	 * Two points are equal when their ids are equal or both null; name, level and expanded are
	 * ignored, so a node keeps its identity in sets and lists while it is expanded or moved.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof KnowledgePoint)) {
			return false;
		}
		String otherId = ((KnowledgePoint) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}
	/**
	 * Hashes the id alone, matching equals; a null id hashes to 0.
	 */
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
