/*
 * JSF validator, registered as telbetixObjectNotEmptyValidator, that rejects a null value or a
 * TelbetixObject whose codice is empty. On rejection it reads the text under the key valueRequired
 * in the messages bundle. It throws that text as an error-severity ValidatorException, which stops
 * the value from being accepted.
 */
package it.zenviro.webapp.telbetix.validators;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.faces.MessageBundleHelper;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;

@FacesValidator("telbetixObjectNotEmptyValidator")
public class TelbetixObjectNotEmptyValidator implements Validator
{
    @Inject
    private MessageBundleHelper messageBundleHelper;
    private static final String BUNDLE_NAME = "messages";
    private static final String MESSAGE_KEY = "valueRequired";

    @Override
    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        // A non-null value must be a TelbetixObject, since it is cast without a type check. A null
        // value is rejected before the cast is reached.
        if(null == value || ((TelbetixObject)value).getCodice().isEmpty()) {
        	// The message text is looked up through a newly created MessageBundleHelper.
        	String errorMsg = new MessageBundleHelper().get(BUNDLE_NAME, MESSAGE_KEY);
        	
        	// The same text is used as both summary and detail.
        	FacesMessage m = new FacesMessage(
        	        errorMsg,
        	        errorMsg);
        	
            // The error severity is set before the message is thrown inside the
            // ValidatorException.
            m.setSeverity(FacesMessage.SEVERITY_ERROR);
            throw new ValidatorException(m);
        }

    }

    /**
        * @return the messageBundleHelper
        */
    public MessageBundleHelper getMessageBundleHelper() {
            return messageBundleHelper;
    }

    /**
        * @param messageBundleHelper the messageBundleHelper to set
        */
    public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
            this.messageBundleHelper = messageBundleHelper;
    }
}
