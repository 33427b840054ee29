/*
 * Converts between Java names and SQL names. The built-in Default turns class or field names into
 * snake_case and turns column names back into camelCase.
 */
package org.jalrovia.sql.naming;

/**
 * 命名策略，需尽量提高转换效率
 *
 */
public interface NamingStrategy {
    /**
     * java类名转换为表名
     *
     * @param javaName java类名
     * @return 表名或字段名
     */
    String toSqlName(String javaName);

    /**
     * db列名转换为java字段名
     *
     * @param dbName db字段名
     * @return java字段名
     */
    String toJavaName(String dbName);

    /**
     * 默认命名策略
     */
    class Default implements NamingStrategy {
        @Override
        public String toSqlName(String javaName) {
            // Strips one trailing suffix, so UserVO or UserDTO becomes User.
            if (javaName.endsWith("VO") || javaName.endsWith("DO") || javaName.endsWith("BO") || javaName.endsWith("PO")) {
                javaName = javaName.substring(0, javaName.length() - 2);
            } else if (javaName.endsWith("DTO")) {
                javaName = javaName.substring(0, javaName.length() - 3);
            }
            // Each run of capitals gets a leading space, then spaces become underscores. OrderItem
            // gives order_item, but HTTPCode gives httpcode because its capitals form a single
            // run.
            return javaName.replaceAll("([A-Z]+)", " $1")
                .trim()
                .replaceAll(" ", "_")
                .toLowerCase();
        }

        @Override
        public String toJavaName(String dbName) {
            // The first part is kept as it is and each later part gets a capitalised first letter,
            // so order_item gives orderItem. Empty parts from doubled underscores are skipped.
            String[] arr = dbName.split("_");
            int len = arr.length;
            StringBuilder sb = new StringBuilder(arr[0]);
            String str;
            for (int i = 1; i < len; i++) {
                str = arr[i];
                if (!str.isEmpty()) {
                    sb.append(str.substring(0, 1).toUpperCase())
                        .append(str.substring(1));
                }
            }
            return sb.toString();
        }
    }
}
