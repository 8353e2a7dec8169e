// Stand-in for ZenScript's IEnvironmentGlobal: the compile environment of a script, passed through
// to expressions and symbols.
package stanhebben.zenscript.compiler;

public interface IEnvironmentGlobal {
}
