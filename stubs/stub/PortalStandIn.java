/*
 * A stand-in for Liferay Portal, not the portal: it deploys the exploded WAR, drives the real portlet,
 * bridge and Mojarra with Spring's portlet mocks, and answers the portal services that the portlet calls.
 */
package stub;

import com.liferay.faces.bridge.event.EventPayloadWrapper;
import com.liferay.portal.NoSuchLayoutException;
import com.liferay.portal.kernel.bean.*;
import com.liferay.portal.model.Layout;
import com.liferay.portal.service.LayoutLocalService;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.portal.util.*;
import com.st.faces.demos.dto.Book;
import com.sun.faces.config.ConfigureListener;

import java.io.*;
import java.lang.reflect.*;
import java.net.URLDecoder;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import javax.portlet.*;
import javax.portlet.faces.GenericFacesPortlet;
import javax.servlet.ServletContextEvent;
import javax.xml.namespace.QName;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.springframework.mock.web.portlet.*;

public class PortalStandIn {

	public final MockServletContext servletContext;
	final PortletContext portletContext;
	final MockPortalContext portalContext = new MockPortalContext();
	final MockPortletSession session;
	final MockPortletPreferences preferences = new MockPortletPreferences();
	final GenericFacesPortlet portlet = new GenericFacesPortlet();
	final String namespace;
	final Map<Long, String> pages = new HashMap<Long, String>();
	final ThemeDisplay themeDisplay = new ThemeDisplay();
	Map<String, String[]> renderParameters = new HashMap<String, String[]>();
	String html = "";

	public PortalStandIn(String war) throws Exception {
		servletContext = new MockServletContext(war, new FileSystemResourceLoader());
		new ConfigureListener().contextInitialized(new ServletContextEvent(servletContext));
		portletContext = new ServletWrappingPortletContext(servletContext);
		session = new MockPortletSession(portletContext);
		String xml = new String(Files.readAllBytes(Paths.get(war, "WEB-INF/portlet.xml")), "UTF-8");
		MockPortletConfig config = new MockPortletConfig(portletContext, find(xml, "<portlet-name>(.*?)<"));
		namespace = "_" + config.getPortletName() + "_";
		Matcher m = Pattern.compile("<(init-param|preference)>\\s*<name>(.*?)</name>\\s*<value>(.*?)<").matcher(xml);
		while (m.find()) {
			if (m.group(1).equals("init-param")) config.addInitParameter(m.group(2), m.group(3));
			else preferences.setValue(m.group(2), m.group(3));
		}
		config.setResourceBundle(Locale.ENGLISH, new PropertyResourceBundle(new StringReader("javax.portlet.title=" + find(xml, "<title>(.*?)<"))));
		portlet.init(config);
		// The portal's pages, found by plid, and their URLs under the site /web/guest.
		themeDisplay.setPortalURL(System.getProperty("portal.url", "http://localhost:8080"));
		// Every method of this layout service, not only getLayout, reads its first argument as a
		// plid, whereas Liferay's service methods each do their own work.
		final LayoutLocalService layouts = proxy(LayoutLocalService.class, (service, getLayout, plid) -> {
			if (!pages.containsKey(plid[0])) throw new NoSuchLayoutException("No page " + plid[0]);
			// getPlid gives the plid and every other Layout method gives the registered path,
			// where Liferay's Layout returns each field's own value.
			return proxy(Layout.class, (layout, method, none) -> method.getName().equals("getPlid") ? plid[0] : pages.get(plid[0]));
		});
		// locate returns the layout service whatever bean name it is given, where Liferay's
		// locator looks the bean up by that name; every other method returns this class's class
		// loader.
		PortalBeanLocatorUtil.setBeanLocator(proxy(BeanLocator.class,
				(locator, method, name) -> method.getName().equals("locate") ? layouts : getClass().getClassLoader()));
		// Every Portal method except getPortalURL returns the fixed prefix /web/guest plus the
		// layout's friendly URL, whatever the method is.
		new PortalUtil().setPortal(proxy(Portal.class, (portal, method, a) -> method.getName().equals("getPortalURL")
				? ((ThemeDisplay) a[0]).getPortalURL() : "/web/guest" + ((Layout) a[0]).getFriendlyURL()));
	}

	static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
	}

	static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	<T extends MockPortletResponse> T respond(T response) {
		response.setNamespace(namespace);
		return response;
	}

	<T extends MockPortletRequest> T prepare(T request, Map<String, String[]> parameters) {
		request.setSession(session);
		request.setPreferences(preferences);
		request.setParameters(parameters);
		request.setAttribute("LIFERAY_SHARED_THEME_DISPLAY", themeDisplay);
		return request;
	}

	public String render() throws Exception {
		MockRenderResponse response = respond(new MockRenderResponse(portalContext) {
			public ResourceURL createResourceURL() {
				ResourceURL url = super.createResourceURL();
				url.setResourceID("");
				return url;
			}
		});
		portlet.render(prepare(new MockRenderRequest(portalContext, portletContext) {
			public Enumeration<String> getProperties(String name) { return Collections.emptyEnumeration(); }
		}, renderParameters), response);
		return (html = response.getContentAsString()) + "\n";
	}

	/** Posts the rendered form as a browser does when the link or button with this label is clicked. */
	public String click(String label) throws Exception {
		String link = find(html, "\\{'([^']*)':'[^']*'\\}[^>]*>" + Pattern.quote(label) + "</a>");
		String button = find(html, "name=\"([^\"]*)\" value=\"" + Pattern.quote(label) + "\"");
		if (link == null && button == null) return "nothing labelled " + label + "\n";
		Map<String, String[]> form = new HashMap<String, String[]>();
		Matcher m = Pattern.compile("[?;]param_([^=;]*)=([^;]*)").matcher(find(html, "<form[^>]* action=\"([^\"]*)\""));
		while (m.find()) form.put(URLDecoder.decode(m.group(1), "UTF-8"), new String[] {URLDecoder.decode(m.group(2), "UTF-8")});
		m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\"[^>]* value=\"([^\"]*)\"").matcher(html);
		while (m.find()) form.put(m.group(1), new String[] {m.group(2)});
		form.put(link != null ? link : button, new String[] {link != null ? link : label});
		MockActionResponse response = respond(new MockActionResponse(portalContext));
		portlet.processAction(prepare(new MockActionRequest(portalContext, portletContext) {
			public Enumeration<String> getProperties(String name) { return Collections.emptyEnumeration(); }
		}, form), response);
		String out = "";
		for (Iterator<QName> names = response.getEventNames(); names.hasNext();) {
			QName name = names.next();
			out += "event " + name + " = " + describe(response.getEvent(name)) + "\n";
		}
		if (response.getRedirectedUrl() != null) out += "redirect " + response.getRedirectedUrl() + "\n";
		renderParameters = response.getRenderParameterMap();
		return out;
	}

	static String describe(Object value) {
		if (value instanceof EventPayloadWrapper) {
			EventPayloadWrapper wrapper = (EventPayloadWrapper) value;
			return "EventPayloadWrapper(" + describe(wrapper.getWrapped()) + ", redirect " + wrapper.isRedirect() + ")";
		}
		return "Book " + ((Book) value).getBookId() + " " + value;
	}

	/** Delivers {http://liferay.com/events}NAME with a Book, as the portal does when the editing portlet publishes it. */
	public String event(String name, String book) throws Exception {
		String[] f = book.split("\\|");
		MockEvent event = new MockEvent(new QName("http://liferay.com/events", name), new Book(Long.parseLong(f[0]), f[1], f[2], f[3], f[4]));
		MockEventResponse response = respond(new MockEventResponse());
		portlet.processEvent(prepare(new MockEventRequest(event, portalContext, portletContext) {
			public Enumeration<String> getProperties(String name) { return Collections.emptyEnumeration(); }
		}, renderParameters), response);
		renderParameters = response.getRenderParameterMap();
		return "";
	}

	public String run(String line) throws Exception {
		String[] command = line.trim().split(" +", 2);
		String[] args = command.length > 1 ? command[1].split(" ", 2) : new String[] {""};
		switch (command[0]) {
		case "render": return render();
		case "click": return click(command[1]);
		case "event": return event(args[0], args[1]);
		case "page": pages.put(Long.valueOf(args[0]), args[1]); return "";
		case "pref": preferences.setValue(args[0], args[1]); return "";
		default: return "commands: render, click, event, page, pref (see README.md)\n";
		}
	}

	public static void main(String[] args) throws Exception {
		PortalStandIn portal = new PortalStandIn("target/books-portlet");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				System.out.print(portal.run(line));
			}
			catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
	}
}
