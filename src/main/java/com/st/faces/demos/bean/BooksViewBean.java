/*
 * Reads the portlet's preferences once per request, when the bean is built, into a redirect flag
 * and a portal page id that the view can only read. An unset sendRedirect counts as false and an
 * unset portalPageId as 0.
 */
package com.st.faces.demos.bean;

import java.io.Serializable;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;

/**
 * The portal page to redirect to before an event is published, from the portlet's preferences.
 */
@ManagedBean(name="booksViewBean")
@RequestScoped
public class BooksViewBean implements Serializable {

	private static final long serialVersionUID = 5125483407916210493L;

	private boolean sendRedirect;
	private long portalPageId;

	public BooksViewBean() {
	}

	@PostConstruct
	public void postConstruct() {
		// The cast holds only inside a portlet request, so building this bean from a plain servlet
		// request fails.
		PortletRequest portletRequest = (PortletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		PortletPreferences preferences = portletRequest.getPreferences();
		this.sendRedirect = Boolean.parseBoolean(preferences.getValue("sendRedirect", "false"));
		// A non-numeric portalPageId makes parseLong throw, and then the bean is not built.
		this.portalPageId = Long.parseLong(preferences.getValue("portalPageId", "0"));
	}

	public boolean isSendRedirect() {
		return this.sendRedirect;
	}

	public long getPortalPageId() {
		return this.portalPageId;
	}
}
