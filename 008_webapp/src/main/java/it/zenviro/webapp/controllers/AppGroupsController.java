/*
 * Backs a session-scoped page for the group tree. It builds the tree lazily from the group
 * facade's nested-set hierarchy, tracks the selected node, and adds, renames or removes groups
 * under it. After an add or remove, resetData clears the cached tree and the selection so the next
 * getRoot reloads from storage. With nothing selected the root node is used, so a new group goes
 * under the root. Two validators reject names that other groups already use.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.authentication.model.facade.AppGroupFacade;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.controllers.adapter.AppGroupAdapter;
import it.zenviro.webapp.model.ApplicationException;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Messages;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.NodeUnselectEvent;
import org.primefaces.model.TreeNode;

@SessionScoped
@Named
public class AppGroupsController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private AppGroupFacade appGroupFacade;

	private TreeNode root = null;
	private TreeNode selectedNode;
	private String name;
	private boolean rootInitialized = false;
	
	/**
	 * Wraps the fetched tree in AppGroupAdapter once and reuses it until rootInitialized is
	 * cleared.
	 */
	public TreeNode getRoot(){
		if (!isRootInitialized()) {
			root = new AppGroupAdapter(getAppGroupFacade().fetchTree());
			setRootInitialized(true);
		}
		return root;
	}

	public void onNodeSelect(NodeSelectEvent nodeSelectEvent) {
	}
	
	public void onNodeUnselect(NodeUnselectEvent nodeUnselectEvent) {
	}
	
	private AppGroup getSelectedGroup() {
		return ((AppGroup) getSelectedNode().getData());
	}

	/**
	 * Falls back to the root when nothing is selected, so methods that read the selection get a
	 * node even before the user clicks one.
	 */
	public TreeNode getSelectedNode() {
		if (null==selectedNode)
			selectedNode=getRoot();
		return selectedNode;
	}

	public void setSelectedNode(TreeNode selectedNode) {
		this.selectedNode = selectedNode;
	}
	

	public void addNode() {
		AppGroup appGroup = new AppGroup();
		appGroup.setName(getName());

		try {
			// The duplicate-name check runs in validateNewName. An ApplicationException from the
			// facade is shown on the newItem field of newForm, and the cached tree is left as it
			// was.
			getAppGroupFacade().addChild((AppGroup)getSelectedNode().getData(), appGroup);
			resetData();
		} catch (ApplicationException applicationException) {
			Messages.addError("newForm:newItem", applicationException.getMessage());
		}
	}
	
	public void updateNode() {
		// Merges the group held by the selected node as the form edited it; the tree is not
		// reloaded afterwards.
		AppGroup appGroup=((AppGroup) getSelectedNode().getData());
		getAppGroupFacade().merge(appGroup);
	}
	
	public void resetData(){
		setRootInitialized(false);
		setSelectedNode(null);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRootInitialized() {
		return rootInitialized;
	}

	public void setRootInitialized(boolean rootInitialized) {
		this.rootInitialized = rootInitialized;
	}

	public void removeNode() {
		getAppGroupFacade().removeNode((AppGroup)getSelectedNode().getData());
		resetData();
	}

	public AppGroupFacade getAppGroupFacade() {
		return appGroupFacade;
	}

	public void setAppGroupFacade(AppGroupFacade appGroupFacade) {
		this.appGroupFacade = appGroupFacade;
	}

	public void validateNewName(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		String n = (String) value;
		if (!getAppGroupFacade().findByName(n).isEmpty()) {
			throw new ValidatorException(Messages.createError("Error"));
		}
	}

	public void validateUpdateName(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		String n = (String) value;
		// Keeping the current name passes; any other name fails if a group with that name already
		// exists.
		if (!getSelectedGroup().getName().equals(n) && !getAppGroupFacade().findByName(n).isEmpty()) {
			throw new ValidatorException(Messages.createError("Error"));
		}
	}
}
