// Stand-in for ZenScript's IEnvironmentMethod: the compile environment inside a script function.
package stanhebben.zenscript.compiler;

public interface IEnvironmentMethod extends IEnvironmentGlobal {
}
