/*
 * Annotation processor that, for each class marked with Table, writes a table class through
 * TableGenerator and a DAO class through DaoGenerator. init loads naming settings once from a
 * jalrovia-apt.config properties resource on the class path into a Config record, and every later
 * round reads that record. Each generated class goes into a sibling package of the entity, and its
 * name is the configured prefix, the entity's simple name and the configured suffix. The entity's
 * Table flags decide which of the two classes are written.
 */
package org.jalrovia.sql.apt;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.FileObject;
import javax.tools.StandardLocation;

import org.jalrovia.sql.annotation.Table;

public class JalroviaSqlAnnotationProcessor extends AbstractProcessor {
    /**
     * Set in init before any round runs; process reads it without a null check.
     */
    private Config config;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        config = getConfig();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        for (Element element : roundEnv.getElementsAnnotatedWith(Table.class)) {
            // Elements that are not types are skipped.
            if (element instanceof TypeElement) {
                TypeElement typeElement = (TypeElement) element;
                String packageName = processingEnv.getElementUtils().getPackageOf(typeElement).getQualifiedName().toString();
                // Output goes to a sibling package. For com.app.entity with package "table", the
                // result is com.app.table; for a package without a dot, it is table.
                String parentPackage = packageName.substring(0, packageName.lastIndexOf(".") + 1);
                String entityName = typeElement.getSimpleName().toString();
                Table table = typeElement.getAnnotation(Table.class);
                if (table.generateTable()) {
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "jalrovia-apt: " + packageName + "." + entityName + " generate table...");
                    TableGenerator.generate(processingEnv, parentPackage + config.tablePackage, config.tablePrefix + entityName + config.tableSuffix, typeElement);
                }
                if (table.generateDao()) {
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "jalrovia-apt: " + packageName + "." + entityName + " generate dao...");
                    // With the default config, com.app.entity.User gets com.app.dao.UserDao,
                    // annotated according to the inject setting, which is "spring" unless
                    // configured.
                    DaoGenerator.generate(processingEnv, parentPackage + config.daoPackage, config.daoPrefix + entityName + config.daoSuffix, typeElement, config.daoInject);
                }
            }
        }
        // Returning false leaves Table unclaimed, so other processors may also handle it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return Set.of(Table.class.getCanonicalName());
    }

    private Config getConfig() {
        try {
            // Looks for the file at the class path root; if it cannot be opened, the IOException
            // falls through to the defaults below.
            FileObject fileObject = processingEnv.getFiler().getResource(StandardLocation.CLASS_PATH, "", "jalrovia-apt.config");
            Properties properties;
            try (InputStream inputStream = fileObject.openInputStream()) {
                properties = new Properties();
                properties.load(inputStream);
            }
            // Missing keys become empty strings and every value is trimmed; only dao.inject has a
            // non-empty fallback, "spring".
            String tablePackage = Optional.ofNullable(properties.getProperty("table.package")).orElse("").trim();
            String tablePrefix = Optional.ofNullable(properties.getProperty("table.prefix")).orElse("").trim();
            String tableSuffix = Optional.ofNullable(properties.getProperty("table.suffix")).orElse("").trim();
            String daoPackage = Optional.ofNullable(properties.getProperty("dao.package")).orElse("").trim();
            String daoPrefix = Optional.ofNullable(properties.getProperty("dao.prefix")).orElse("").trim();
            String daoSuffix = Optional.ofNullable(properties.getProperty("dao.suffix")).orElse("").trim();
            String daoInject = Optional.ofNullable(properties.getProperty("dao.inject")).orElse("spring").trim();
            tablePackage = tablePackage.isEmpty() ? "table" : tablePackage;
            // A prefix or suffix given alone is kept as is, and the suffix defaults only when both
            // are empty, so table.prefix=T with no suffix gives TUser, not TUserTable.
            if (tablePrefix.isEmpty() && tableSuffix.isEmpty()) {
                tableSuffix = "Table";
            }
            daoPackage = daoPackage.isEmpty() ? "dao" : daoPackage;
            if (daoPrefix.isEmpty() && daoSuffix.isEmpty()) {
                daoSuffix = "Dao";
            }
            return new Config(tablePackage, tablePrefix, tableSuffix, daoPackage, daoPrefix, daoSuffix, daoInject);
        } catch (IOException e) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "jalrovia-apt: jalrovia-apt.config not found,use default");
            // Same values the properties path yields when every key is absent.
            return new Config("table", "", "Table", "dao", "", "Dao", "spring");
        }
    }

    /**
     * Holds the trimmed, defaulted naming settings; daoInject is passed as read to DaoGenerator,
     * which matches it case-insensitively.
     */
    record Config(String tablePackage, String tablePrefix, String tableSuffix, String daoPackage, String daoPrefix,
                  String daoSuffix, String daoInject) {
    }
}
