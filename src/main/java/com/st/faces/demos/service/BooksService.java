/*
 * Contract for storing and listing books, shared by the model bean and the event handler.
 */
package com.st.faces.demos.service;

import com.st.faces.demos.dto.Book;

import java.util.List;

public interface BooksService {

	void save(Book book);
	List<Book> getAllBook();
}
