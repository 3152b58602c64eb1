/*
 * Builds an in-memory Gradle project rooted at a directory, applies the java, Spring Boot and
 * dependency-management plugins, then passes that project and its service registry to a
 * BuildScript and runs it. The script body therefore configures a project that already has those
 * plugins. The entry point then prints what the run left behind: group, version, Java source
 * level, repositories, declared dependencies per configuration, the test framework, and the
 * resolved direct dependencies of two classpaths. Nothing can be read before evaluate returns,
 * because every printed value comes from the script run.
 */
import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.repositories.ArtifactRepository;
import org.gradle.api.artifacts.repositories.MavenArtifactRepository;
import org.gradle.api.artifacts.result.DependencyResult;
import org.gradle.api.artifacts.result.ResolvedDependencyResult;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.tasks.testing.Test;
import org.gradle.testfixtures.ProjectBuilder;

// Does the host's part for the compiled build script: Gradle builds the project, applies the
// script's plugins, creates the script, hands it the project and runs it.
public class Main {

    /**
     * The plugins are applied before init and run so that their extensions, configurations and
     * tasks already exist when the script body runs. The returned script keeps the project as its
     * target, which is how callers reach it.
     */
    public static BuildScript evaluate(File projectDir) {
        Project project = ProjectBuilder.builder().withProjectDir(projectDir).build();
        // What the script's plugins {} block applies before its body runs.
        project.getPluginManager().apply("java");
        project.getPluginManager().apply("org.springframework.boot");
        project.getPluginManager().apply("io.spring.dependency-management");
        BuildScript script = new BuildScript();
        // The cast depends on ProjectBuilder returning Gradle's internal project type, which is
        // the only route to the service registry that init takes along with the project.
        script.init(project, ((ProjectInternal) project).getServices());
        script.run();
        return script;
    }

    public static void main(String[] args) {
        try {
            // args[0] is required. A missing argument throws inside the try, so it is reported by
            // the catch block and ends with exit code 1.
            BuildScript script = evaluate(new File(args[0]).getAbsoluteFile());
            Project project = (Project) script.getScriptTarget();
            System.out.println("script: " + script.getOriginalClassName() + " " + script.getContentHash());
            System.out.println("group: " + project.getGroup());
            System.out.println("version: " + project.getVersion());
            System.out.println("sourceCompatibility: "
                    + project.getExtensions().getByType(JavaPluginExtension.class).getSourceCompatibility());
            // Each repository is cast to MavenArtifactRepository. Any other kind throws
            // ClassCastException, which also leads to exit code 1.
            for (ArtifactRepository repository : project.getRepositories()) {
                System.out.println("repository: " + repository.getName() + " "
                        + ((MavenArtifactRepository) repository).getUrl());
            }
            for (Configuration configuration : project.getConfigurations()) {
                for (Dependency dependency : configuration.getDependencies()) {
                    // Prints lines such as "implementation:
                    // com.google.code.gson:gson:latest.integration". A dependency declared without
                    // a version prints only group:name.
                    System.out.println(configuration.getName() + ": " + dependency.getGroup() + ":" + dependency.getName()
                            + (dependency.getVersion() == null ? "" : ":" + dependency.getVersion()));
                }
            }
            Test test = (Test) project.getTasks().getByName("test");
            System.out.println("test: " + test.getTestFramework().getClass().getSimpleName());
            for (String name : new String[] {"runtimeClasspath", "testRuntimeClasspath"}) {
                // Resolving these configurations contacts the declared repositories. Only the
                // root's direct dependencies are listed, each with its selected version; an
                // unresolved one prints FAILED instead of throwing.
                for (DependencyResult result : project.getConfigurations().getByName(name)
                        .getIncoming().getResolutionResult().getRoot().getDependencies()) {
                    System.out.println(name + ": " + result.getRequested().getDisplayName() + " -> "
                            + (result instanceof ResolvedDependencyResult
                                    ? ((ResolvedDependencyResult) result).getSelected().getModuleVersion().getVersion()
                                    : "FAILED"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Gradle's memory-manager thread is not a daemon: the JVM ends only by exit.
            System.exit(1);
        }
        // The explicit exit on success is needed for the same thread reason as in the catch block.
        System.exit(0);
    }
}
