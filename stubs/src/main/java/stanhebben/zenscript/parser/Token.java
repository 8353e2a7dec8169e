// Stand-in for ZenScript's Token: one token of a script, e.g. the parts of a bracket "<channel:id>".
package stanhebben.zenscript.parser;

public class Token {

    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
