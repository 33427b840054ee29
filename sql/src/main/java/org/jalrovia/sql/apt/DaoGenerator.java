package org.jalrovia.sql.apt;

import java.io.IOException;
import java.io.Writer;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

public interface DaoGenerator {
    String GENERATOR = DaoGenerator.class.getCanonicalName();

    static void generate(ProcessingEnvironment processingEnv, String packageName, String daoName, TypeElement entity, String inject) {
        String filePath = packageName.isEmpty() ? daoName : packageName + "." + daoName;
        JavaFileObject javaFileObject = null;
        String entityFullName = entity.getQualifiedName().toString();
        String entityName = entity.getSimpleName().toString();
        try {
            javaFileObject = processingEnv.getFiler().createSourceFile(filePath);
            try (Writer writer = javaFileObject.openWriter()) {
                if (!packageName.isEmpty()) {
                    writer.append("package ").append(packageName).append(";\n\n");
                }
                writer.append("import ").append(entityFullName).append(";\n");
                writer.append("import org.jalrovia.sql.dao.EntityDao;\n");
                if ("spring".equalsIgnoreCase(inject)) {
                    writer.append("import org.springframework.stereotype.Repository;\n\n");
                } else if ("jakarta".equalsIgnoreCase(inject)) {
                    writer.append("import jakarta.inject.Named;\n\n");
                } else if ("javax".equalsIgnoreCase(inject)) {
                    writer.append("import javax.inject.Named;\n\n");
                }
                writer.append("import javax.annotation.processing.Generated;\n\n");
                writer.append("@Generated(\"").append(GENERATOR).append("\")\n");
                if ("spring".equalsIgnoreCase(inject)) {
                    writer.append("@Repository\n");
                } else if ("jakarta".equalsIgnoreCase(inject) || "javax".equalsIgnoreCase(inject)) {
                    writer.append("@Named\n");
                }
                writer.append("public class ").append(daoName).append(" extends EntityDao<").append(entityName).append("> {\n");
                writer.append("}");
                writer.flush();
            }
        } catch (IOException e) {
            if (javaFileObject != null) {
                javaFileObject.delete();
            }
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "jalrovia-apt: " + entityFullName + " generate dao fail. " + e.getMessage());
            return;
        }
        processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "jalrovia-apt: " + entityFullName + " generate dao success");
    }
}
