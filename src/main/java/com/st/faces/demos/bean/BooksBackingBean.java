/*
 * Request-scoped JSF action listeners that publish portlet events for other portlets.
 * selectionListener sends the Book bound as the clicked command's value as ipc.bookSelected, and
 * addNewBookListener sends a newly constructed Book as ipc.addNewBook. When the injected view
 * bean's sendRedirect flag is set, the payload is wrapped in an EventPayloadWrapper with the flag
 * true and the browser is sent to the friendly URL of the portal page whose id the view bean
 * holds. booksViewBean must be injected through its setter before either listener runs. Both
 * listeners must run in the portlet action phase, because the response is cast to ActionResponse.
 */
package com.st.faces.demos.bean;

import com.liferay.faces.bridge.event.EventPayloadWrapper;
import com.liferay.faces.util.logging.Logger;
import com.liferay.faces.util.logging.LoggerFactory;
import com.liferay.portal.model.Layout;
import com.liferay.portal.service.LayoutLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.portal.util.PortalUtil;
import com.st.faces.demos.dto.Book;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;
import javax.faces.component.UICommand;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.portlet.ActionResponse;
import javax.xml.namespace.QName;

@ManagedBean(name="booksBackingBean")
@RequestScoped
public class BooksBackingBean implements Serializable {

	private static final long serialVersionUID = 2920712441012786321L;

	private static final Logger logger = LoggerFactory.getLogger(BooksBackingBean.class);

	/**
	 * Namespace shared by both outgoing events; receivers match on this namespace together with
	 * the local name.
	 */
	private final String NAMESPACE_URL = "http://liferay.com/events";
	private final String BOOK_SELECTED_IPC = "ipc.bookSelected";
	private final String ADD_BOOK_IPC = "ipc.addNewBook";
	
	@ManagedProperty(name="booksViewBean", value="#{booksViewBean}")
	private BooksViewBean booksViewBean;

	public BooksBackingBean() {
	}

	public void selectionListener(ActionEvent actionEvent) {
        // Assumes the listener sits on a UICommand whose value is a Book; any other value makes
        // the cast below throw ClassCastException.
        UICommand uiCommand = (UICommand) actionEvent.getComponent();
        Book book = (Book) uiCommand.getValue();
        QName qName = new QName(NAMESPACE_URL, BOOK_SELECTED_IPC);
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        // Only an action response can carry events, so the cast fails if this runs outside the
        // action phase.
        ActionResponse actionResponse = (ActionResponse) externalContext.getResponse();
        Serializable payload = book;

        if (booksViewBean.isSendRedirect()) {
            // With a redirect requested, the book travels inside the wrapper with the flag true;
            // otherwise the bare book is sent.
            payload = new EventPayloadWrapper(book, true);
            try {
                ThemeDisplay themeDisplay = (ThemeDisplay) externalContext.getRequestMap().get("LIFERAY_SHARED_THEME_DISPLAY");
                Layout layout = LayoutLocalServiceUtil.getLayout(booksViewBean.getPortalPageId());
                String portalURL = PortalUtil.getPortalURL(themeDisplay);
                // The absolute URL is the portal's base URL followed by the page's friendly path.
                String redirectPortalPageURL = portalURL + PortalUtil.getLayoutFriendlyURL(layout, themeDisplay);
                externalContext.redirect(redirectPortalPageURL);
            }
            catch (Exception e) {
                // A failed lookup or redirect is only logged; the event is still set below with
                // the wrapped payload.
                logger.error(e);
            }
        }
        // Runs on every path, after any redirect attempt, so the event is always published.
        actionResponse.setEvent(qName, payload);
	}
	
	public void addNewBookListener(ActionEvent actionEvent) {
        // Unlike selection, no value comes from the component; a fresh Book is sent for the
        // receiver to fill in.
        Book book = new Book();
        QName qName = new QName(NAMESPACE_URL, ADD_BOOK_IPC);
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        ActionResponse actionResponse = (ActionResponse) externalContext.getResponse();
        Serializable payload = book;

        if (booksViewBean.isSendRedirect()) {
            payload = new EventPayloadWrapper(book, true);
            try {
                ThemeDisplay themeDisplay = (ThemeDisplay) externalContext.getRequestMap().get("LIFERAY_SHARED_THEME_DISPLAY");
                Layout layout = LayoutLocalServiceUtil.getLayout(booksViewBean.getPortalPageId());
                String portalURL = PortalUtil.getPortalURL(themeDisplay);
                String redirectPortalPageURL = portalURL + PortalUtil.getLayoutFriendlyURL(layout, themeDisplay);
                externalContext.redirect(redirectPortalPageURL);
            }
            catch (Exception e) {
                logger.error(e);
            }
        }
        actionResponse.setEvent(qName, payload);
	}
	
	public void setBooksViewBean(BooksViewBean booksViewBean) {
		this.booksViewBean = booksViewBean;
	}
}
