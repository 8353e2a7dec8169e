// Stand-in for ZenScript's OperatorType: the script operators a @ZenOperator method implements.
package stanhebben.zenscript.annotations;

/**
 * ZenScript defines more operators than these, such as CAT, INDEXGET and COMPARE.
 */
public enum OperatorType {
    ADD,
    SUB,
    MUL,
    DIV,
    MOD,
    NEG
}
