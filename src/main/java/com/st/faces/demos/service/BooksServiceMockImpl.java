/*
 * Application-scoped in-memory book store that seeds three books in its PostConstruct and keeps
 * them in one list shared by every request. save replaces books with a matching id or appends new
 * ones. getAllBook hands out that same list, so callers see later saves.
 */
package com.st.faces.demos.service;

import com.liferay.faces.util.logging.Logger;
import com.liferay.faces.util.logging.LoggerFactory;
import com.st.faces.demos.dto.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

@ApplicationScoped
@ManagedBean(name="booksService")
public class BooksServiceMockImpl implements BooksService, Serializable {

	private static final long serialVersionUID = 7241863951014091848L;

	public static final long ID_PROPHET = 1;
	public static final long ID_PARADISE = 2;
	public static final long ID_DENOTING = 3;

	private ArrayList<Book> allBook;
	
	private static final Logger logger = LoggerFactory.getLogger(BooksServiceMockImpl.class);

	@PostConstruct
	public void postConstruct() {
		allBook = new ArrayList<Book>();
		Book book = new Book(ID_PROPHET, "978-1-56619-909-4", "Prophet", "Khalil Jibran", "ST");
		allBook.add(book);
		
		book = new Book(ID_PARADISE, "978-1-56619-909-5", "Paradise Lost", "John Milton", "ST");
		allBook.add(book);
		
		book = new Book(ID_DENOTING, "978-1-56619-909-6", "Denoting", "Bertrand Russell", "ST");
		allBook.add(book);
	}

	// Replaces a book with the same id; a book with id 0 is added under the next id.
	@Override
	public void save(Book book) {
		boolean isBookEdited = false;
		// The loop does not break, so every entry with a matching id is replaced.
		for (int i=0; i<allBook.size(); i++) {
			if(allBook.get(i).getBookId()==book.getBookId()) {
				allBook.set(i, book);
				isBookEdited = true;
			}
		}
		
		// A book whose non-zero id matches nothing is neither added nor replaced.
		if(!isBookEdited) {
			if (book.getBookId() == 0) {
				// With only the three seeded books stored, a new book gets id 4.
				book.setBookId(allBook.size()+1);
				allBook.add(book);
			}
		}
    }

	@Override
	public List<Book> getAllBook() {		
        // Returns the live list rather than a copy.
        return allBook;
    }

}
