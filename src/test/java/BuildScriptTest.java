/*
 * Evaluates the build script once in a temporary directory, then checks the configured project. It
 * covers coordinates and Java level, a single Maven Central repository, the dependencies declared
 * in each configuration, numeric resolved versions for the direct test-runtime dependencies, and
 * JUnit Platform options on the test task. Every test reads the one static project built in
 * evaluate and none modifies it, so test order does not matter.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.JavaVersion;
import org.gradle.api.Project;
import org.gradle.api.artifacts.ArtifactRepositoryContainer;
import org.gradle.api.artifacts.repositories.MavenArtifactRepository;
import org.gradle.api.artifacts.result.DependencyResult;
import org.gradle.api.artifacts.result.ResolvedDependencyResult;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.tasks.testing.junitplatform.JUnitPlatformOptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BuildScriptTest {

    @TempDir
    static File projectDir;

    static Project project;

    @BeforeAll
    static void evaluate() {
        project = (Project) Main.evaluate(projectDir).getScriptTarget();
    }

    @Test
    void setsCoordinates() {
        assertEquals("com.example", project.getGroup());
        assertEquals("0.0.1-SNAPSHOT", project.getVersion());
        assertEquals(JavaVersion.VERSION_15,
                project.getExtensions().getByType(JavaPluginExtension.class).getSourceCompatibility());
    }

    @Test
    void usesMavenCentral() {
        assertEquals(1, project.getRepositories().size());
        MavenArtifactRepository repository = (MavenArtifactRepository) project.getRepositories().get(0);
        assertEquals(ArtifactRepositoryContainer.MAVEN_CENTRAL_URL, repository.getUrl().toString());
    }

    @Test
    void declaresEachDependencyInItsConfigurationAndResolvesThem() {
        assertEquals(Set.of("com.google.code.gson:gson:latest.integration",
                "org.springframework.boot:spring-boot-starter-web-services",
                "org.springframework.boot:spring-boot-starter-websocket"), declared("implementation"));
        assertEquals(Set.of("org.springframework.boot:spring-boot-devtools"), declared("developmentOnly"));
        assertEquals(Set.of("org.springframework.boot:spring-boot-starter-test"), declared("testImplementation"));

        // Resolving goes through the declared repository, so this test needs network access to
        // Maven Central.
        Set<? extends DependencyResult> resolved = project.getConfigurations().getByName("testRuntimeClasspath")
                .getIncoming().getResolutionResult().getRoot().getDependencies();
        // The four entries are the three implementation dependencies plus
        // spring-boot-starter-test; developmentOnly is not part of the test runtime classpath.
        assertEquals(4, resolved.size());
        for (DependencyResult result : resolved) {
            String version = assertInstanceOf(ResolvedDependencyResult.class, result, result.toString())
                    .getSelected().getModuleVersion().getVersion();
            // The pattern requires at least one dot after the leading digits. For example,
            // "2.10.1" passes but "6" alone fails, and a requested latest.integration must have
            // resolved to a concrete number.
            assertTrue(version.matches("\\d+(\\.\\d+)+.*"), result + " -> " + version);
        }
    }

    @Test
    void testTaskUsesJUnitPlatform() {
        // Test is fully qualified here because the simple name is taken by the JUnit annotation
        // import.
        assertInstanceOf(JUnitPlatformOptions.class, project.getTasks()
                .withType(org.gradle.api.tasks.testing.Test.class).getByName("test").getOptions());
    }

    /**
     * Uses the same group:name[:version] format as Main's output. Collecting into a set makes
     * comparisons ignore order and merges duplicates.
     */
    private static Set<String> declared(String configuration) {
        return project.getConfigurations().getByName(configuration).getDependencies().stream()
                .map(d -> d.getGroup() + ":" + d.getName() + (d.getVersion() == null ? "" : ":" + d.getVersion()))
                .collect(Collectors.toSet());
    }
}
