// Stands in for the nested-set library's manager (outside code that can't be had): nested-set
// trees of JPA entities, read and changed through JPQL.
package org.code_factory.jpa.nestedset;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import org.code_factory.jpa.nestedset.annotations.LeftColumn;
import org.code_factory.jpa.nestedset.annotations.LevelColumn;
import org.code_factory.jpa.nestedset.annotations.RightColumn;
import org.code_factory.jpa.nestedset.annotations.RootColumn;

/**
 * Reads and changes nested-set trees: each entity holds its left and right values, its level and
 * the id of its tree (0 for the tree that fetchTree reads). The property names come from the
 * fields marked with the column annotations.
 */
public class JpaNestedSetManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private final transient EntityManager entityManager;
    private final Map<Object, JpaNode<?>> nodes = new HashMap<Object, JpaNode<?>>();

    public JpaNestedSetManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Loads the whole tree 0 of the class and returns its root, or null when it has no rows.
     */
    public <T extends NodeInfo> Node<T> fetchTree(Class<T> clazz) {
        Names names = new Names(clazz);
        List<T> rows = entityManager.createQuery("SELECT n FROM " + names.entity + " n WHERE n." + names.root
                + " = 0 ORDER BY n." + names.left, clazz).getResultList();
        LinkedList<JpaNode<T>> path = new LinkedList<JpaNode<T>>();
        JpaNode<T> root = null;
        for (T row : rows) {
            JpaNode<T> node = node(row, names);
            node.children = new ArrayList<Node<T>>();
            while (!path.isEmpty() && path.getLast().info.getRightValue() < row.getLeftValue()) {
                path.removeLast();
            }
            if (path.isEmpty()) {
                root = root == null ? node : root;
            } else {
                path.getLast().children.add(node);
            }
            path.add(node);
        }
        return root;
    }

    /**
     * The node of the entity: the one of the fetched tree with its id, or a new one read on demand.
     */
    public <T extends NodeInfo> Node<T> getNode(T nodeInfo) {
        return node(nodeInfo, new Names(nodeInfo.getClass()));
    }

    @SuppressWarnings("unchecked")
    private <T extends NodeInfo> JpaNode<T> node(T info, Names names) {
        Object key = info.getClass().getName() + ":" + id(info);
        JpaNode<T> node = (JpaNode<T>) nodes.get(key);
        if (node == null) {
            node = new JpaNode<T>(info, names);
            nodes.put(key, node);
        }
        return node;
    }

    private Object id(Object entity) {
        return entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
    }

    /** The entity and property names of a class of nodes. */
    private static final class Names implements Serializable {

        private static final long serialVersionUID = 1L;

        final String entity;
        final String left;
        final String right;
        final String level;
        final String root;

        Names(Class<?> clazz) {
            entity = clazz.getSimpleName();
            left = field(clazz, LeftColumn.class);
            right = field(clazz, RightColumn.class);
            level = field(clazz, LevelColumn.class);
            root = field(clazz, RootColumn.class);
        }

        private static String field(Class<?> clazz, Class<? extends Annotation> annotation) {
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(annotation)) {
                        return field.getName();
                    }
                }
            }
            throw new IllegalArgumentException(clazz + " has no field marked " + annotation.getSimpleName());
        }
    }

    private final class JpaNode<T extends NodeInfo> implements Node<T>, Serializable {

        private static final long serialVersionUID = 1L;

        private final T info;
        private final Names names;
        /** Known once the tree is fetched, else read on demand. */
        private List<Node<T>> children;

        JpaNode(T info, Names names) {
            this.info = info;
            this.names = names;
        }

        @Override
        public T unwrap() {
            return info;
        }

        @Override
        public List<Node<T>> getChildren() {
            if (children == null) {
                children = nodes(" AND n." + names.left + " > :left AND n." + names.right + " < :right AND n."
                        + names.level + " = " + (info.getLevel() + 1));
            }
            return children;
        }

        @Override
        public List<Node<T>> getAncestors() {
            return nodes(" AND n." + names.left + " < :left AND n." + names.right + " > :right");
        }

        private List<Node<T>> nodes(String condition) {
            @SuppressWarnings("unchecked")
            TypedQuery<T> query = entityManager.createQuery("SELECT n FROM " + names.entity + " n WHERE n." + names.root
                    + " = :root" + condition + " ORDER BY n." + names.left, (Class<T>) info.getClass());
            List<Node<T>> found = new ArrayList<Node<T>>();
            for (T row : query.setParameter("root", info.getRootValue()).setParameter("left", info.getLeftValue())
                    .setParameter("right", info.getRightValue()).getResultList()) {
                found.add(node(row, names));
            }
            return found;
        }

        @Override
        public Node<T> addChild(T child) {
            int right = info.getRightValue();
            shift(right, 2, ">=");
            child.setLeftValue(right);
            child.setRightValue(right + 1);
            child.setLevel(info.getLevel() + 1);
            child.setRootValue(info.getRootValue());
            entityManager.persist(child);
            info.setRightValue(right + 2);
            JpaNode<T> node = node(child, names);
            node.children = new ArrayList<Node<T>>();
            getChildren().add(node);
            return node;
        }

        @Override
        public void delete() {
            int width = info.getRightValue() - info.getLeftValue() + 1;
            entityManager.createQuery("DELETE FROM " + names.entity + " n WHERE n." + names.root + " = :root AND n."
                    + names.left + " >= :left AND n." + names.right + " <= :right")
                    .setParameter("root", info.getRootValue()).setParameter("left", info.getLeftValue())
                    .setParameter("right", info.getRightValue()).executeUpdate();
            shift(info.getRightValue(), -width, ">");
        }

        /** Moves by delta the left and right values from the given one on (rightFrom: "&gt;=" or "&gt;"). */
        private void shift(int from, int delta, String rightFrom) {
            entityManager.createQuery("UPDATE " + names.entity + " n SET n." + names.right + " = n." + names.right
                    + " + :delta WHERE n." + names.root + " = :root AND n." + names.right + " " + rightFrom + " :from")
                    .setParameter("delta", delta).setParameter("root", info.getRootValue()).setParameter("from", from)
                    .executeUpdate();
            entityManager.createQuery("UPDATE " + names.entity + " n SET n." + names.left + " = n." + names.left
                    + " + :delta WHERE n." + names.root + " = :root AND n." + names.left + " > :from")
                    .setParameter("delta", delta).setParameter("root", info.getRootValue()).setParameter("from", from)
                    .executeUpdate();
        }
    }
}
