package com.st.faces.demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortalStandIn;

/**
 * The portlet's jobs, run on the portal stand-in over the exploded WAR.
 */
public class BooksPortletIT {

	static final String EVENT = "event {http://liferay.com/events}";

	static PortalStandIn portal;

	@BeforeClass
	public static void deploy() throws Exception {
		portal = new PortalStandIn("target/books-portlet");
	}

	@Before
	public void seededStoreAndRenderedView() throws Exception {
		// The application-scoped store is made again, with its seeds, on its next use.
		portal.servletContext.removeAttribute("booksService");
		portal.run("render");
	}

	@Test
	public void listsTheBooksOfTheStore() throws Exception {
		String html = portal.run("render");
		assertTrue(html.contains(">Prophet</a>") && html.contains(">Paradise Lost</a>") && html.contains(">Denoting</a>"));
	}

	@Test
	public void clickingABookPublishesIt() throws Exception {
		assertEquals(EVENT + "ipc.bookSelected = Book 2 Paradise Lost\n", portal.run("click Paradise Lost"));
	}

	@Test
	public void addButtonPublishesAFreshBook() throws Exception {
		assertEquals(EVENT + "ipc.addNewBook = Book 0 null\n", portal.run("click Add New Book"));
	}

	@Test
	public void editedBookReplacesTheOneWithItsId() throws Exception {
		portal.run("event ipc.bookEdited 2|1|Paradise Regained|John Milton|ST");
		String html = portal.run("render");
		assertTrue(html.contains(">Paradise Regained</a>"));
		assertFalse(html.contains("Paradise Lost"));
	}

	@Test
	public void addedBookIsSavedUnderTheNextId() throws Exception {
		portal.run("event ipc.newBookAdded 0|1|Novum Organum|Francis Bacon|ST");
		assertTrue(portal.run("render").contains("<td>4</td>\n<td>1</td>"));
	}

	@Test
	public void eventOfAnotherNameChangesNothing() throws Exception {
		portal.run("event ipc.other 2|1|Ghost|Nobody|ST");
		String html = portal.run("render");
		assertFalse(html.contains("Ghost"));
		assertTrue(html.contains(">Paradise Lost</a>"));
	}

	@Test
	public void editedBookWithAnUnknownIdIsDropped() throws Exception {
		portal.run("event ipc.bookEdited 9|1|Ghost|Nobody|ST");
		assertFalse(portal.run("render").contains("Ghost"));
	}
}
