/*
 * Session-scoped bean that loads the logged user's "init" table once per session, for the view
 * language, and exposes it as a named @UserData producer. Role checks read row 0 of that table and
 * treat a non-empty code in a role column as holding that role.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.custom.controllers.helper.UserData;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.util.Locale;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Produces;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@SessionScoped
@Named
public class UserController implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Role columns in row 0 of the user data; roles are tested separately, so more than one can be
	 * true.
	 */
	public static final String DIREZIONE = "J$DIRE";
	public static final String DIRETTORE_COMMERCIALE = "J$DCOM";
	public static final String CAPO_AREA = "J$CAAP";
	public static final String AGENTE = "J$AGEN";
	public static final String PROMOTER = "J$PROM";
	

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;
	
	@Inject @LoggedUser
	private User user;
	
	private TelbetixTable userData;
	private boolean userDataInitialized;

	/**
	 * The first call fetches the table and later calls return it unchanged, even if the view
	 * locale changes, until setUserDataInitialized(false) forces a reload.
	 */
	@Produces @Named @UserData
	public TelbetixTable getUserData() {
		if(!isUserDataInitialized()) {
			userData= getGenericTelbetixFacade().getTelbetixTable(
					"init", getUser().getName(), getLocale().getLanguage());
			setUserDataInitialized(true);
			
		}
		return userData;
	}




	public void setUserData(TelbetixTable userData) {
		this.userData = userData;
	}




	public boolean isUserDataInitialized() {
		return userDataInitialized;
	}




	public void setUserDataInitialized(boolean userDataInitialized) {
		this.userDataInitialized = userDataInitialized;
	}
	
	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}
	
	private Locale getLocale() {
		return FacesContext.getCurrentInstance().getViewRoot().getLocale();
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Does not trim: a code made only of spaces still counts. A missing role cell throws a
	 * NullPointerException.
	 */
	public Boolean isDirezione() {
		return !getUserData().getRows().get(0).get(DIREZIONE).getCodice().isEmpty();
	}
	
	public Boolean isDirettoreCommerciale() {
		return !getUserData().getRows().get(0).get(DIRETTORE_COMMERCIALE).getCodice().isEmpty();
	}
	
	public Boolean isCapoArea() {
		return !getUserData().getRows().get(0).get(CAPO_AREA).getCodice().isEmpty();
	}
	
	public Boolean isAgente() {
		return !getUserData().getRows().get(0).get(AGENTE).getCodice().isEmpty();
	}

	public Boolean isPromoter() {
		return !getUserData().getRows().get(0).get(PROMOTER).getCodice().isEmpty();
	}

}
