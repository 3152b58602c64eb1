/*
 * Runs a build configuration as a Groovy script object. run sets the group, version and
 * sourceCompatibility properties, then passes three closures, in order, to the dynamic call sites
 * named repositories, dependencies and test. The call sites sit in a static array that
 * $getCallSiteArray builds lazily and passes through Instrumented.groovyCallSites. The metaclass
 * lookup caches ClassInfo for this exact class.
 */
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.internal.project.ProjectScript;
import org.gradle.internal.UncheckedException;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public class BuildScript extends ProjectScript implements ScriptOrigin {

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return contentHash;
    }

    private static final String originalClassName = "_BuildScript_";

    private static final String contentHash = "3ec5918a9b90fa28ca784e5dabf1f277";

    public BuildScript() {
        super();
        $getCallSiteArray();
    }

    public Object run() {
        try {
            // Indices 0 to 2 follow the names set in $createCallSiteArray_1, so sites[2] is the
            // test call.
            CallSite[] sites = $getCallSiteArray();
            ScriptBytecodeAdapter.setGroovyObjectProperty("com.example", BuildScript.class, this, "group");
            ScriptBytecodeAdapter.setGroovyObjectProperty("0.0.1-SNAPSHOT", BuildScript.class, this, "version");
            ScriptBytecodeAdapter.setGroovyObjectProperty("15", BuildScript.class, this, "sourceCompatibility");
            sites[0].callCurrent(this, new BuildScriptRunClosure1(this, this));
            sites[1].callCurrent(this, new BuildScriptRunClosure2(this, this));
            // Whatever the test call returns becomes the result of run.
            return sites[2].callCurrent(this, new BuildScriptRunClosure3(this, this));
        } catch (Throwable e) {
            // Any Throwable, including a checked one raised inside the closures, leaves run
            // unchecked.
            throw UncheckedException.throwAsUncheckedException(e);
        }
    }

    protected MetaClass $getStaticMetaClass() {
        // The cached ClassInfo belongs to BuildScript only, so a subclass gets its metaclass from
        // initMetaClass instead.
        if (this.getClass() != BuildScript.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        } else {
            ClassInfo info = $staticClassInfo;
            if (info == null) {
                info = ClassInfo.getClassInfo(this.getClass());
                $staticClassInfo = info;
            }

            return info.getMetaClass();
        }
    }

    /**
     * The order here must match the indices used in run; swapping two entries would send each
     * closure to the other call.
     */
    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "repositories";
        names[1] = "dependencies";
        names[2] = "test";
    }

    private static CallSiteArray $createCallSiteArray() {
        // The length must equal the number of names filled in.
        String[] names = new String[3];
        $createCallSiteArray_1(names);
        return new CallSiteArray(BuildScript.class, names);
    }

    // The call sites are held softly and rebuilt once collected.
    private static CallSite[] $getCallSiteArray() {
        CallSiteArray array;
        if ($callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null) {
            array = $instrumentedCallSiteArray();
            $callSiteArray = new SoftReference(array);
        }

        return array.array;
    }

    private static CallSiteArray $instrumentedCallSiteArray() {
        CallSiteArray array = $createCallSiteArray();
        // Instrumentation runs before the array is cached, so every cached array has already been
        // instrumented.
        Instrumented.groovyCallSites(array);
        return array;
    }

    public static transient boolean __$stMC;

    private static ClassInfo $staticClassInfo;

    private static SoftReference $callSiteArray;
}
