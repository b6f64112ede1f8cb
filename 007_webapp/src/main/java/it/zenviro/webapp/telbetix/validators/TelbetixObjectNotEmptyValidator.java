/*
 * JSF validator that rejects a null TelbetixObject or one whose code is empty, and reports the
 * failure as an error-severity FacesMessage whose text comes from a resource bundle. An injected
 * message helper is also exposed through a getter and setter.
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

/**
 * The id given here is the name pages use to attach this validator to a component.
 */
@FacesValidator("telbetixObjectNotEmptyValidator")
public class TelbetixObjectNotEmptyValidator implements Validator {

    public TelbetixObjectNotEmptyValidator() {
    }

    public void validate(FacesContext ctx, UIComponent comp, Object value) throws ValidatorException {
        // Passes only a non-null TelbetixObject whose code is non-empty; a value of any other type
        // throws ClassCastException here instead of producing a validation message.
        if ((value != null) && (!(((TelbetixObject)value).getCodice().isEmpty()))) {
            return; // valid
        }
        MessageBundleHelper mb = new MessageBundleHelper();
        String errorMsg = mb.get(BUNDLE_NAME, MESSAGE_KEY);
        // The same localized text is used as both the summary and the detail of the message.
        FacesMessage msg = new FacesMessage(errorMsg, errorMsg);
        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
        // Throwing ValidatorException is how JSF learns the value is rejected and queues the
        // message.
        throw new ValidatorException(msg);
    }


    @Inject
    private MessageBundleHelper messageBundleHelper;
    /**
     * The bundle name and key together select the failure text.
     */
    private final static String BUNDLE_NAME = "messages";
    private final static String MESSAGE_KEY = "valueRequired";

    public MessageBundleHelper getMessageBundleHelper() {
        return this.messageBundleHelper;
    }

    public void setMessageBundleHelper(MessageBundleHelper newMessageBundleHelper) {
        this.messageBundleHelper = newMessageBundleHelper;
    }
}
