/*
 * Integration tests that run the packaged portlet from target/books-portlet through one portal
 * harness shared by the whole class, scripted with text commands. render returns the HTML, click
 * returns the published events and any redirect, event delivers a Book, and pref and page set
 * preferences and known pages. The harness keeps its session and preferences across tests, so each
 * test starts by resetting the store and turning redirect off.
 */
package com.st.faces.demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortalStandIn;

public class BooksPortletIT {

	static final String EVENT = "event {http://liferay.com/events}";

	static PortalStandIn portal;

	@BeforeClass
	public static void deploy() throws Exception {
		portal = new PortalStandIn("target/books-portlet");
	}

	@Before
	public void seededStoreAndNoRedirect() throws Exception {
		// The application-scoped store is made again, with its seeds, on its next use.
		portal.servletContext.removeAttribute("booksService");
		// The redirect tests set this preference to true and it would persist into later tests;
		// portalPageId is not reset, but it has no effect while redirect is off.
		portal.run("pref sendRedirect false");
		// click searches the last rendered HTML for labels and form fields, so each test needs a
		// fresh render before it clicks.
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
		// A fresh Book has id 0 and a null title, and describe prints the title through toString,
		// giving "Book 0 null".
		assertEquals(EVENT + "ipc.addNewBook = Book 0 null\n", portal.run("click Add New Book"));
	}

	@Test
	public void editedBookReplacesTheOneWithItsId() throws Exception {
		portal.run("event ipc.bookEdited 2|1|Paradise Regained|John Milton|ST");
		String html = portal.run("render");
		assertTrue(html.contains(">Paradise Regained</a>") && !html.contains("Paradise Lost"));
	}

	@Test
	public void addedBookIsSavedUnderTheNextId() throws Exception {
		portal.run("event ipc.newBookAdded 0|1|Novum Organum|Francis Bacon|ST");
		// The expected id 4 follows the seeded books; the pattern matches the id cell directly
		// followed by the isbn cell 1.
		assertTrue(portal.run("render").contains("<td>4</td>\n<td>1</td>"));
	}

	@Test
	public void eventOfAnotherNameChangesNothing() throws Exception {
		portal.run("event ipc.other 2|1|Ghost|Nobody|ST");
		assertTrue(portal.run("render").contains(">Paradise Lost</a>"));
	}

	@Test
	public void editedBookWithAnUnknownIdIsDropped() throws Exception {
		portal.run("event ipc.bookEdited 9|1|Ghost|Nobody|ST");
		assertFalse(portal.run("render").contains("Ghost"));
	}

	@Test
	public void withRedirectTheLinkGoesToThePortalPageThenPublishes() throws Exception {
		portal.run("page 42 /editor");
		portal.run("pref portalPageId 42");
		portal.run("pref sendRedirect true");
		// With redirect on, the payload comes wrapped with its flag. The URL is the portal URL,
		// then /web/guest, then page 42's path /editor.
		assertEquals(EVENT + "ipc.bookSelected = EventPayloadWrapper(Book 1 Prophet, redirect true)\n"
				+ "redirect http://localhost:8080/web/guest/editor\n", portal.run("click Prophet"));
	}

	@Test
	public void anUnknownPortalPageSendsNoRedirectButStillPublishes() throws Exception {
		portal.run("pref portalPageId 7");
		portal.run("pref sendRedirect true");
		// Page 7 was never registered, so the page lookup throws and no redirect line is printed,
		// yet the event still goes out with the redirect flag set.
		assertEquals(EVENT + "ipc.addNewBook = EventPayloadWrapper(Book 0 null, redirect true)\n", portal.run("click Add New Book"));
	}
}
