/*
 * Backs a session-scoped users page with an editable user table, a form for adding users and a
 * dual list for assigning groups to the selected user. The table list loads lazily and reloads
 * after each edit, delete or add because initializedData is cleared. Selecting a user fires a CDI
 * event that this bean observes to clear the dual-list cache, so the next getDualListModel
 * rebuilds the available and assigned group names for that user. saveGroups then maps the chosen
 * names back to groups and merges the user.
 */
package it.zenviro.webapp.controllers;

import com.sicosoftware.util.collections.CollectionUtils;
import com.sicosoftware.util.collections.Transformer;
import com.sicosoftware.util.collections.Validator;

import it.zenviro.webapp.authentication.model.facade.AppGroupFacade;
import it.zenviro.webapp.authentication.model.facade.UserFacade;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.ApplicationException;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;
import org.primefaces.event.RowEditEvent;
import org.primefaces.model.DualListModel;

@Named
@SessionScoped
public class AppUsersController implements Serializable {

	private static final long serialVersionUID = 1L;

	private DualListModel<String> dualListModel;

	private AppUser selectedUser;
	private boolean dualListInitialized;

	@Inject
	private Event<AppUser> eventUser;

	@Inject
	private UserFacade userFacade;

	/**
	 * Shared by all instances; it turns a group into its name, which is how groups are shown and
	 * matched in the dual list.
	 */
	private static Transformer<AppGroup, String> appGroupToNameTransfomer = new Transformer<AppGroup, String>() {
		@Override
		public String transform(AppGroup toBeTransfomed) {
			return toBeTransfomed.getName();
		}
	};

	@Inject
	private AppGroupFacade groupFacade;

	private boolean initializedData;
	private List<AppUser> data;
	private AppUser newUser = new AppUser();

	private List<AppUser> filteredUsers;

	public List<AppUser> getData() {
		if (!isInitializedData()) {
			// Copied into a LinkedList so the table works on its own list and not on the one the
			// facade returned.
			data = new LinkedList<AppUser>(getUserFacade().findAll());
			setInitializedData(true);
		}
		return data;
	}

	public void onEditRow(RowEditEvent rowEditEvent) {
		// Clears the cache first so the next getData reads the merged state.
		setInitializedData(false);
		AppUser user = (AppUser) rowEditEvent.getObject();
		getUserFacade().merge(user);
	}

	public String delete(AppUser user) {
		setInitializedData(false);
		getUserFacade().remove(user);
		return null;
	}

	public String add() {
		setInitializedData(false);
		RequestContext context = RequestContext.getCurrentInstance();
		// The form's user is replaced only when persist succeeds. On a duplicate name the error
		// goes to the messages component and the callback parameter registered is false, which
		// client-side script can read.
		try {
			getUserFacade().persist(getNewUser());
			setNewUser(new AppUser());

			// Disponiamo gli implicit object per JSF
			context.addCallbackParam("registered", true);
		} catch (ApplicationException e) {
			FacesContext facesContext = FacesContext.getCurrentInstance();

			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(),
					e.getLocalizedMessage());
			facesContext.addMessage("messages", message);

			// Disponiamo gli implicit object per JSF
			context.addCallbackParam("registered", false);

		}
		return null;
	}

	public List<AppUser> getFilteredUsers() {
		return filteredUsers;
	}

	public boolean isInitializedData() {
		return initializedData;
	}

	public void setInitializedData(boolean initializedData) {
		this.initializedData = initializedData;
	}

	public void resetData() {
		setInitializedData(false);
		data = null;
		filteredUsers = null;
		newUser = new AppUser();
	}

	public AppUser getNewUser() {
		return newUser;
	}

	public void setNewUser(AppUser newUser) {
		this.newUser = newUser;
	}

	public void setFilteredUsers(List<AppUser> filteredUsers) {
		this.filteredUsers = filteredUsers;
	}

	public DualListModel<String> getDualListModel() {
		if (!isDualListInitialized()) {
			// Source starts with every group name and target with the names of groups already
			// linked to the selected user, so a user must be selected. removeAll then drops
			// assigned names from source: for groups A, B and C with B assigned, source becomes
			// [A, C] and target is [B].
			List<String> source = CollectionUtils.collectFromCollectionToList(getGroupFacade().findAll(), getAppGroupToNameTransfomer());
			List<String> target = CollectionUtils.collectFromCollectionToList(getGroupFacade().findByUserId(getSelectedUser().getId()),
					getAppGroupToNameTransfomer());
			source.removeAll(target);
			dualListModel = new DualListModel<String>(source, target);
			setDualListInitialized(true);
		}
		return dualListModel;
	}

	public void setDualListModel(DualListModel<String> dualListModel) {
		this.dualListModel = dualListModel;
	}

	public void saveGroups() {
		final List<String> target = getDualListModel().getTarget();

		// Keeps each group whose name appears in the target list; names are unique, so each chosen
		// name matches one group.
		final Collection<AppGroup> groups = CollectionUtils.filter(getGroupFacade().findAll(), new Validator<AppGroup>() {
			@Override
			public boolean isValid(AppGroup e) {
				return target.contains(e.getName());
			}
		});

		AppUser user = getSelectedUser();
		// Replaces the user's group list in place before merging, which needs appGroups to be
		// non-null.
		user.getAppGroups().clear();
		user.getAppGroups().addAll(groups);
		getUserFacade().merge(user);

		RequestContext requestContext = RequestContext.getCurrentInstance();
		requestContext.addCallbackParam("registered", true);
	}

	public UserFacade getUserFacade() {
		return userFacade;
	}

	public void setUserFacade(UserFacade userFacade) {
		this.userFacade = userFacade;
	}

	public AppGroupFacade getGroupFacade() {
		return groupFacade;
	}

	public void setGroupFacade(AppGroupFacade groupFacade) {
		this.groupFacade = groupFacade;
	}

	public AppUser getSelectedUser() {
		return selectedUser;
	}

	public void setSelectedUser(AppUser selectedUser) {
		this.selectedUser = selectedUser;
		// Fires only for a non-null user; the observer below then clears the dual-list cache.
		if (selectedUser != null) {
			eventUser.fire(selectedUser);
		}
	}

	/**
	 * CDI calls this for each fired AppUser event; it ignores the payload and only marks the dual
	 * list for rebuilding.
	 */
	void selectedUserListener(@Observes AppUser appUser) {
		setDualListInitialized(false);
	}

	public boolean isDualListInitialized() {
		return dualListInitialized;
	}

	public void setDualListInitialized(boolean dualListInitialized) {
		this.dualListInitialized = dualListInitialized;
	}

	public static Transformer<AppGroup, String> getAppGroupToNameTransfomer() {
		return appGroupToNameTransfomer;
	}

	public static void setAppGroupToNameTransfomer(Transformer<AppGroup, String> appGroupToNameTransfomer) {
		AppUsersController.appGroupToNameTransfomer = appGroupToNameTransfomer;
	}
}
