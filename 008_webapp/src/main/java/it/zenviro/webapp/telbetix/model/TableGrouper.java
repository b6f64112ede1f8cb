/*
 * Splits table rows into groups whose values in the chosen columns match. calculateGroups builds a
 * key Group for each row via createGroup, and a LinkedHashSet compares these keys on their values
 * list to spot a new one. When the key already exists, a TreeSet ordered by compareTo locates the
 * stored group, and the row is appended to that group's entries. Groups come back in the order
 * their first row appeared.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.ObjectUtils;

public class TableGrouper implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A non-static inner class, so each Group holds its enclosing TableGrouper, and serializing a
     * Group serializes that instance too. Equality and hashing use only values; entries and the
     * table are ignored.
     */
    public class Group implements Serializable, Comparable<Group> {

        private static final long serialVersionUID = 1L;
        private List<Map<String, TelbetixObject>> entries = new ArrayList<Map<String, TelbetixObject>>();
        private List<TelbetixObject> values;
        /**
         * Never set by this class.
         */
        private TelbetixTable telbetixTable;

        public List<Map<String, TelbetixObject>> getEntries() {
            return entries;
        }

        public void setEntries(List<Map<String, TelbetixObject>> entries) {
            this.entries = entries;
        }

        @Override
        public int compareTo(TableGrouper.Group o) {
            // Compares values pairwise in column order and stops at the first difference. Only as
            // many positions as this group has are read, so o must hold at least that many values.
            int test = 0;
            List<TelbetixObject> v1 = this.getValues();
            List<TelbetixObject> v2 = o.getValues();
            for (int i = 0; i < v1.size(); i++) {
                // A missing column's null value sorts first.
                test = ObjectUtils.compare(v1.get(i), v2.get(i));
                if (test != 0) {
                    break;
                }
            }
            return test;
        }

        public List<TelbetixObject> getValues() {
            return values;
        }

        public void setValues(List<TelbetixObject> values) {
            this.values = values;
        }

        public TelbetixTable getTelbetixTable() {
            return telbetixTable;
        }

        public void setTelbetixTable(TelbetixTable telbetixTable) {
            this.telbetixTable = telbetixTable;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + ((getValues() == null) ? 0 : getValues().hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Group other = (Group) obj;
            if (getValues() == null) {
                if (other.getValues() != null)
                    return false;
            } else if (!getValues().equals(other.getValues()))
                return false;
            return true;
        }

    }

    /**
     * Example: with cols "A", rows {A:x},{A:y},{A:x} give two groups: x with rows 1 and 3, and y
     * with row 2. With no cols, every key is an empty list, so all rows fall into one group.
     */
    public Set<Group> calculateGroups(List<Map<String, TelbetixObject>> rows, String... cols) {

        Set<Group> groups = new LinkedHashSet<Group>();
        if (rows == null || rows.isEmpty())
            return groups;

        for (Map<String, TelbetixObject> r : rows) {
            TableGrouper.Group group = createGroup(r, cols);
            // add returns false when an equal group is already stored; the fresh key group is then
            // dropped.
            boolean isNew = groups.add(group);
            if (isNew) {
                group.getEntries().add(r);
            } else {
                // find the existing group with the same values
                TreeSet<Group> gs = new TreeSet<Group>(groups);
                Group g = gs.tailSet(group).first();
                g.getEntries().add(r);
            }
        }
        return groups;
    }

    private Group createGroup(Map<String, TelbetixObject> r, String... cols) {
        Group group = new Group();
        List<TelbetixObject> values = new ArrayList<TelbetixObject>();
        for (String c : cols) {
            // A column absent from the row contributes null.
            values.add(r.get(c));
        }
        group.setValues(values);
        return group;
    }

}
