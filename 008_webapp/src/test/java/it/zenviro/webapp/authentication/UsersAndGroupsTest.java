/*
 * Tests the user facade and the group EAO against the "webapp" persistence unit without a
 * container. Each EAO gets the test's entity manager by setter. Each writing step runs through
 * inTransaction, which clears the context and commits. Later steps therefore see what was
 * committed, not instances cached by an earlier step.
 */
package it.zenviro.webapp.authentication;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.webapp.authentication.model.dao.impl.AppGroupEAO;
import it.zenviro.webapp.authentication.model.dao.impl.AppUserEAO;
import it.zenviro.webapp.authentication.model.facade.impl.UserFacadeImpl;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.ApplicationException;

import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.code_factory.jpa.nestedset.Node;
import org.junit.jupiter.api.Test;

/**
 * The data layer of the users and groups screens: users through their facade, the groups tree through its EAO, on H2.
 */
class UsersAndGroupsTest {

	/**
	 * JUnit Jupiter creates a new test instance per method by default, so each test builds its own
	 * factory and manager.
	 */
	private final EntityManager entityManager = Persistence.createEntityManagerFactory("webapp").createEntityManager();

	/** Runs the call in a transaction, as the container runs an EAO method, on a cleared context. */
	private <T> T inTransaction(Supplier<T> call) {
		// Clearing detaches entities from earlier steps, as a fresh container transaction would
		// start with an empty context.
		entityManager.clear();
		entityManager.getTransaction().begin();
		T result = call.get();
		entityManager.getTransaction().commit();
		return result;
	}

	private static AppUser user(String name) {
		AppUser user = new AppUser();
		user.setName(name);
		user.setPassword("secret");
		// The internal id is the upper-cased name, so "rossi" gets "ROSSI".
		user.setInternalId(name.toUpperCase());
		user.setAdministrator(false);
		return user;
	}

	@Test
	void aUserNameInUseIsRefused() {
		AppUserEAO eao = new AppUserEAO();
		eao.setEntityManager(entityManager);
		UserFacadeImpl users = new UserFacadeImpl();
		users.setUserDAO(eao);
		// The first user is committed, so the second persist finds the name already in the
		// database.
		inTransaction(() -> { users.persist(user("rossi")); return null; });
		// The refusal must come before anything is written; the count of one below checks that.
		ApplicationException refused = assertThrows(ApplicationException.class, () -> users.persist(user("rossi")));
		assertEquals("User \"rossi\" already in use", refused.getMessage());
		assertEquals(1, users.findAll().size());
	}

	@Test
	void groupsAreAddedUnderTheirParentAndRemovedWithTheirSubtree() {
		AppGroupEAO groups = new AppGroupEAO();
		groups.setEntityManager(entityManager);
		AppGroup root = new AppGroup();
		root.setName("all");
		// A single node in a nested set spans left 1 to right 2; the bounds are set by hand
		// because root is persisted directly, not through addChild.
		root.setLeftValue(1);
		root.setRightValue(2);
		inTransaction(() -> { entityManager.persist(root); return null; });
		AppGroup sales = new AppGroup();
		sales.setName("sales");
		AppGroup north = new AppGroup();
		north.setName("north");
		// Each addChild runs in its own transaction; root and sales are the instances from earlier
		// steps, detached by the clear.
		inTransaction(() -> groups.addChild(root, sales));
		inTransaction(() -> groups.addChild(sales, north));

		// The ancestors of north are root and then sales, mapped to their names so the list
		// compares as text.
		assertEquals("[all, sales]", inTransaction(() -> groups.getAnchestors(north)).stream().map(AppGroup::getName).collect(java.util.stream.Collectors.toList()).toString());
		// Removing sales also takes north, its child. The tree under root is then empty and
		// findAll counts only root.
		inTransaction(() -> { groups.remove(sales); return null; });
		Node<AppGroup> tree = inTransaction(groups::fetchTree);
		assertTrue(tree.getChildren().isEmpty());
		assertEquals(1, groups.findAll().size());
	}
}
