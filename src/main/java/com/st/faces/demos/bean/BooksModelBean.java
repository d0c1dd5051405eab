/*
 * Request-scoped bean that reads the book list from the injected BooksService once per request, in
 * its PostConstruct, and exposes that list through getAllBook.
 */
package com.st.faces.demos.bean;

import com.liferay.faces.util.logging.Logger;
import com.liferay.faces.util.logging.LoggerFactory;
import com.st.faces.demos.dto.Book;
import com.st.faces.demos.service.BooksService;

import java.io.Serializable;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

@ManagedBean(name="booksModelBean")
@RequestScoped
public class BooksModelBean implements Serializable {

	private static final long serialVersionUID = 2241487919972557504L;
	
	private static final Logger logger = LoggerFactory.getLogger(BooksModelBean.class);

	/**
	 * Injected through the setter before postConstruct, which dereferences it.
	 */
	@ManagedProperty(name="booksService", value="#{booksService}")
	private BooksService booksService;
	
	private List<Book> allBook;
	
	public BooksModelBean() {
	}

	@PostConstruct
	public void postConstruct() {
		// Keeps whatever list the service returns; the mock service hands back its own live list,
		// so saves made elsewhere show up here.
		this.allBook = this.booksService.getAllBook();
	}
	
	public List<Book> getAllBook() {
		return this.allBook;
	}
	
	public void setBooksService(BooksService booksService) {
		this.booksService = booksService;
	}
}
