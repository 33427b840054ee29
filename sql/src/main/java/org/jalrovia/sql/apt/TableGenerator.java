package org.jalrovia.sql.apt;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import org.jalrovia.sql.naming.NamingStrategy;

public interface TableGenerator {
    String GENERATOR = TableGenerator.class.getCanonicalName();

    static void generate(ProcessingEnvironment processingEnv, String packageName, String tableName, TypeElement entity) {
        String filePath = packageName.isEmpty() ? tableName : packageName + "." + tableName;
        String entityFullName = entity.getQualifiedName().toString();
        String entityName = entity.getSimpleName().toString();
        JavaFileObject javaFileObject = null;
        try {
            javaFileObject = processingEnv.getFiler().createSourceFile(filePath);
            NamingStrategy namingStrategy = new NamingStrategy.Default();
            try (Writer writer = javaFileObject.openWriter()) {
                if (!packageName.isEmpty()) {
                    writer.append("package ").append(packageName).append(";\n\n");
                }
                writer.append("import ").append(entityFullName).append(";\n");
                writer.append("import org.jalrovia.sql.dsl.column.DefaultColumn;\n");
                writer.append("import org.jalrovia.sql.dsl.table.AliasTable;\n");
                writer.append("import org.jalrovia.sql.dsl.table.Table;\n\n");
                writer.append("import javax.annotation.processing.Generated;\n\n");
                writer.append("@Generated(\"").append(GENERATOR).append("\")\n");
                writer.append("public class ").append(tableName).append(" extends AliasTable {\n");
                String instance = namingStrategy.toSqlName(entityName).toUpperCase();
                writer.append("    public static final ").append(tableName).append(" ").append(instance).append(" = new ").append(tableName).append("(null);\n\n");
                for (VariableElement field : scanFields(processingEnv, entity)) {
                    Set<Modifier> mods = field.getModifiers();
                    if (!mods.contains(Modifier.STATIC) && !mods.contains(Modifier.TRANSIENT)) {
                        String fieldName = field.getSimpleName().toString();
                        writer.append("    public final DefaultColumn ").append(fieldName).append(" = new DefaultColumn(")
                                .append("this, \"").append(fieldName).append("\");\n");
                    }
                }
                writer.append("\n");
                writer.append("    public ").append(tableName).append("(String alias) {\n");
                writer.append("        super(Table.of(").append(entity.getSimpleName().toString()).append(".class), alias);\n");
                writer.append("    }\n");
                writer.append("\n");
                writer.append("}");
                writer.flush();
            }
        } catch (IOException e) {
            if (javaFileObject != null) {
                javaFileObject.delete();
            }
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "jalrovia-apt: " + entityFullName + " generate table fail. " + e.getMessage());
            return;
        }
        processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "jalrovia-apt: " + entityFullName + " generate table success");
    }

    private static List<VariableElement> scanFields(ProcessingEnvironment processingEnv, TypeElement entity) {
        List<VariableElement> list = new ArrayList<>();
        TypeMirror parent = entity.getSuperclass();
        if (parent != null && processingEnv.getTypeUtils().asElement(parent) instanceof TypeElement) {
            TypeElement typeParent = (TypeElement) processingEnv.getTypeUtils().asElement(parent);
            if (typeParent.getKind() == ElementKind.CLASS && !(typeParent.getQualifiedName().toString().equals(Object.class.getCanonicalName()))) {
                list.addAll(scanFields(processingEnv, typeParent));
            }
        }
        list.addAll(ElementFilter.fieldsIn(entity.getEnclosedElements()));
        return list;
    }
}
