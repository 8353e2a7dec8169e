// Stand-in for CodeChickenLib's mod class: its presence on the class path is what marks CodeChickenLib
// as installed (the compat mixin plugin looks for this class file).
package codechicken.lib;

public class CodeChickenLib {

    public static final String MOD_ID = "codechickenlib";
}
