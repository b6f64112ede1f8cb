/*
 * Builds a small menu through MenuItemFacade on an entity manager of the webapp persistence unit,
 * then checks the nested-set values after adds, a rename and a removal. Each step runs in its own
 * resource-local transaction on a cleared persistence context, so it reads only what earlier steps
 * committed. The constructor wires the EAO into the facade before any test runs.
 */
package it.zenviro.webapp.menu;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.webapp.menu.model.MenuItem;
import it.zenviro.webapp.menu.model.dao.impl.MenuItemEAO;
import it.zenviro.webapp.menu.model.facade.MenuItemFacade;

import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.code_factory.jpa.nestedset.Node;
import org.junit.jupiter.api.Test;

/**
 * The menu tree of the nested-set model, through the facade and its EAO on H2.
 */
class MenuItemFacadeTest {

	private final EntityManager entityManager = Persistence.createEntityManagerFactory("webapp").createEntityManager();
	private final MenuItemFacade facade = new MenuItemFacade();

	MenuItemFacadeTest() {
		MenuItemEAO eao = new MenuItemEAO();
		eao.setEntityManager(entityManager);
		facade.setMenuItemDAO(eao);
	}

	/** Runs the call in a transaction, as the container runs an EAO method, on a cleared context. */
	private <T> T inTransaction(Supplier<T> call) {
		// Clearing detaches every managed entity, so the items the test holds come back to the
		// facade detached.
		entityManager.clear();
		entityManager.getTransaction().begin();
		T result = call.get();
		entityManager.getTransaction().commit();
		return result;
	}

	private static MenuItem item(String name) {
		MenuItem item = new MenuItem();
		item.setName(name);
		return item;
	}

	@Test
	void addsRenamesAndRemovesItems() {
		MenuItem root = item("Menu");
		// The root starts as an empty nested set, left 1 and right 2, and is persisted directly,
		// outside the facade.
		root.setLeftValue(1);
		root.setRightValue(2);
		inTransaction(() -> { entityManager.persist(root); return null; });

		MenuItem contacts = inTransaction(() -> facade.addChild(root, item("Contacts"))).unwrap();
		MenuItem agenda = inTransaction(() -> facade.addChild(root, item("Agenda"))).unwrap();
		inTransaction(() -> facade.addChild(contacts, item("New contact")));

		Node<MenuItem> tree = inTransaction(facade::fetchTree);
		// Each of the three adds widens the root by 2, so its right value goes from 2 to 8.
		assertEquals(8, tree.unwrap().getRightValue());
		// Contacts, added before Agenda, is expected first among the root's children.
		assertEquals("Contacts", tree.getChildren().get(0).unwrap().getName());
		assertEquals("New contact", tree.getChildren().get(0).getChildren().get(0).unwrap().getName());
		// New contact is two levels below the root, under Contacts.
		assertEquals(2, tree.getChildren().get(0).getChildren().get(0).unwrap().getLevel());

		agenda.setName("Diary");
		inTransaction(() -> { facade.merge(agenda); return null; });
		inTransaction(() -> { facade.removeNode(contacts); return null; });
		tree = inTransaction(facade::fetchTree);
		assertEquals(1, tree.getChildren().size());
		assertEquals("Diary", tree.getChildren().get(0).unwrap().getName());
		// Removing Contacts also drops New contact, leaving only Agenda at 2 and 3, so the root
		// closes at 4.
		assertEquals(4, tree.unwrap().getRightValue());
		assertEquals(3, tree.getChildren().get(0).unwrap().getRightValue());
	}
}
