/*
 * JSF validator registered as phoneValidator: it accepts a TelbetixObject whose code is either
 * empty or matches PHONE_PATTERN, and otherwise throws a ValidatorException carrying an
 * error-severity message read from the messages bundle under phoneNumberNotValid.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.faces.MessageBundleHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;

@FacesValidator (value = "phoneValidator")
public class PhoneValidator implements Validator {
	private Pattern pattern;
	private Matcher matcher;
    @Inject
	private MessageBundleHelper messageBundleHelper;

	// A 0 or 3 followed by 5 to 10 digits, so 6 to 11 characters: "0612345" and "3331234567" pass,
	// "212345" and "+390612345" fail.
	private static final String PHONE_PATTERN = "^[03]{1}[0-9]{5,10}$";

	private static final String BUNDLE_NAME = "messages";
	private static final String MESSAGE_KEY = "phoneNumberNotValid";


	// Null is rejected. An empty code is accepted so that an optional field can stay blank. Any
	// other value must be a TelbetixObject whose code matches.
	@Override
	public void validate(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {

		// The pattern is compiled here, so validate(String) throws if called on an instance whose
		// validate(FacesContext, ...) has not run yet.
		pattern = Pattern.compile(PHONE_PATTERN);

		if (null != value && validate(((TelbetixObject) value).getCodice())) {
			return;
		}
		// Needed because an empty code never matches the pattern, which requires at least six
		// characters.
		if (null != value && ((TelbetixObject) value).getCodice().length() == 0)
			return;
	    String errorMsg = new MessageBundleHelper().get(BUNDLE_NAME, MESSAGE_KEY);
		// The same text serves as both summary and detail of the message.
		FacesMessage msg = new FacesMessage(errorMsg, errorMsg);
	    msg.setSeverity(FacesMessage.SEVERITY_ERROR);
	    throw new ValidatorException(msg);
	}

	public boolean validate(final String phone) {

		matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
}
