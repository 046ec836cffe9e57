/*
 * Serializable message body made of a text string and a list of photo records; either part may be
 * null, since nothing sets defaults.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

public class MessageContentDo implements Serializable {
	private static final long serialVersionUID = 1L;
	String textContent;
	List<MessagerPhotoDo> photoDos;
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public List<MessagerPhotoDo> getPhotoDos() {
		return photoDos;
	}
	public void setPhotoDos(List<MessagerPhotoDo> photoDos) {
		this.photoDos = photoDos;
	}
	
	
}
