/*
 * Receives portlet events through the bridge and saves the Book payload of ipc.bookEdited and
 * ipc.newBookAdded events in the shared events namespace. The service is looked up through EL on
 * every call, so the handler holds no state. Events with any other name are ignored.
 */
package com.st.faces.demos.event;

import com.liferay.faces.util.logging.Logger;
import com.liferay.faces.util.logging.LoggerFactory;
import com.st.faces.demos.dto.Book;
import com.st.faces.demos.service.BooksService;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.portlet.Event;
import javax.portlet.faces.BridgeEventHandler;
import javax.portlet.faces.event.EventNavigationResult;

public class BooksEditedEventHandler implements BridgeEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(BooksEditedEventHandler.class);

	/**
	 * QName.toString renders a namespaced name as {namespace}localPart, so these strings are
	 * compared against that form.
	 */
	private final String BOOK_EDITED_EVENT = "{http://liferay.com/events}ipc.bookEdited";
	private final String BOOK_ADDED_EVENT = "{http://liferay.com/events}ipc.newBookAdded";

	
	
	@Override
	public EventNavigationResult handleEvent(FacesContext facesContext, Event event) {
		String eventQName = event.getQName().toString();

		if (eventQName.equals(BOOK_EDITED_EVENT)) {
			// The payload is cast without a check; a non-Book value throws ClassCastException.
			Book book = (Book) event.getValue();
			getBookService(facesContext).save(book);
			// Logged after save, so for a new book the id shown is the one save assigned.
			logger.debug("Received event ipc.bookEdited for bookId=[{0}] title=[{1}] author=[{2}]", book.getBookId(),
					book.getTitle(), book.getAuthor());
		}
		else if(eventQName.equals(BOOK_ADDED_EVENT)) {
			Book book = (Book) event.getValue();
			getBookService(facesContext).save(book);
			logger.info("Received event ipc.newBookAdded for bookId=[{0}] title=[{1}] author=[{2}]", book.getBookId(),
					book.getTitle(), book.getAuthor());			
		}

		// Handling an event never yields a navigation result.
		return null;
	}

	/**
	 * Resolves the #{booksService} expression in the current EL context, which yields the
	 * application-scoped managed bean registered under that name.
	 */
	protected BooksService getBookService(FacesContext facesContext) {
		String elExpression = "#{booksService}";

		ELContext elContext = facesContext.getELContext();
		ValueExpression valueExpression = facesContext.getApplication().getExpressionFactory()
				.createValueExpression(elContext, elExpression, BooksService.class);
		return (BooksService) valueExpression.getValue(elContext);
	}

}
