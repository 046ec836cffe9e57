/*
 * Holds the parsed body of a text-and-photo post: a text string and a list of photo url strings,
 * stored by reference and null until set.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 图文动态 content: the text and the photo urls.
 */
public class MessageRichTextDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String content;
	List<String> photos;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

}
