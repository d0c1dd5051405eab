package com.st.faces.demos.dto;

import java.io.Serializable;

/**
 * A book of the store; also the payload of the portlet events.
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 3861405529715246273L;

	private long bookId;
	private String isbn;
	private String title;
	private String author;
	private String publisher;

	public Book() {
	}

	public Book(long bookId, String isbn, String title, String author, String publisher) {
		this.bookId = bookId;
		this.isbn = isbn;
		this.title = title;
		this.author = author;
		this.publisher = publisher;
	}

	public long getBookId() {
		return this.bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getIsbn() {
		return this.isbn;
	}

	public String getTitle() {
		return this.title;
	}

	public String getAuthor() {
		return this.author;
	}

	public String getPublisher() {
		return this.publisher;
	}

	/**
	 * The view's command link takes the Book as its value and shows this as its label.
	 */
	@Override
	public String toString() {
		return this.title;
	}
}
