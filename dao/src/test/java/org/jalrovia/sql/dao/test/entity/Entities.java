/*
 * Entity classes for the DAO tests: User maps to dao_user with an auto-increment key, a renamed
 * nick column and a tags list kept in a TEXT column, Dept maps to dao_dept, and UserView is a
 * result class with no key that takes a department title through @Ref.
 */
package org.jalrovia.sql.dao.test.entity;

import java.util.List;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Ref;
import org.jalrovia.sql.annotation.Table;

public class Entities {
    @Table("dao_user")
    public static class User {
        @Column(primaryKey = true, autoIncrement = true)
        public Long id;
        public String name;
        public Integer age;
        public String status;
        @Column("nick_name")
        public String nick;
        public Long deptId;
        public List<String> tags;

        public User() {
        }

        public User(String name, Integer age, String status, String nick) {
            this.name = name;
            this.age = age;
            this.status = status;
            this.nick = nick;
        }

        /**
         * Used as a method reference to name the name column in queries.
         */
        public String getName() {
            return name;
        }
    }

    @Table("dao_dept")
    public static class Dept {
        @Column(primaryKey = true)
        public Long id;
        public String title;
    }

    public static class UserView {
        public String name;
        @Ref(value = Dept.class, column = "title")
        public String deptTitle;
    }
}
