// Stand-in for the Backendless service: parses and applies the where-clauses of data queries.
package com.backendless;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The forms the app writes: conditions joined by "and", each a field path, "=" or "LIKE", and a
 * literal ('text' with '' for a quote, true, false, a number). A dotted path follows relations; a
 * list relation matches when any of its members does. LIKE takes % as "any characters".
 */
final class WhereClause {

    interface RowResolver {
        Map<String, Object> rowOf(LocalService.Ref ref);
    }

    private static final class Condition {
        String[] path;
        boolean like;
        Object literal;
        Pattern pattern;
    }

    private final List<Condition> conditions = new ArrayList<>();

    private WhereClause() {
    }

    /**
     * Only conditions joined by "and" and using "=" or LIKE parse here; OR, parentheses and
     * operators such as "<", ">", "!=", IN or IS NULL throw the bad-query fault, unlike
     * Backendless, whose where clauses accept these SQL-style forms.
     */
    static WhereClause parse(String text) {
        WhereClause clause = new WhereClause();
        if (text == null || text.trim().isEmpty())
            return clause;
        List<Object[]> tokens = tokenize(text);
        int i = 0;
        while (true) {
            Condition condition = new Condition();
            Object[] field = token(tokens, i++, text);
            if (field[0] != Kind.WORD)
                throw bad(text);
            condition.path = ((String) field[1]).split("\\.");
            Object[] op = token(tokens, i++, text);
            if (op[0] == Kind.EQUALS) {
                condition.like = false;
            } else if (op[0] == Kind.WORD && "like".equalsIgnoreCase((String) op[1])) {
                condition.like = true;
            } else {
                throw bad(text);
            }
            Object[] value = token(tokens, i++, text);
            if (value[0] == Kind.STRING || value[0] == Kind.NUMBER) {
                condition.literal = value[1];
            } else if (value[0] == Kind.WORD && "true".equalsIgnoreCase((String) value[1])) {
                condition.literal = Boolean.TRUE;
            } else if (value[0] == Kind.WORD && "false".equalsIgnoreCase((String) value[1])) {
                condition.literal = Boolean.FALSE;
            } else {
                throw bad(text);
            }
            if (condition.like) {
                if (!(condition.literal instanceof String))
                    throw bad(text);
                String[] parts = ((String) condition.literal).split("%", -1);
                StringBuilder regex = new StringBuilder();
                for (int k = 0; k < parts.length; k++) {
                    if (k > 0)
                        regex.append(".*");
                    regex.append(Pattern.quote(parts[k]));
                }
                condition.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
            }
            clause.conditions.add(condition);
            if (i == tokens.size())
                return clause;
            Object[] and = token(tokens, i++, text);
            if (and[0] != Kind.WORD || !"and".equalsIgnoreCase((String) and[1]))
                throw bad(text);
        }
    }

    boolean matches(Map<String, Object> row, RowResolver resolver) {
        for (Condition condition : conditions) {
            boolean found = false;
            for (Object value : values(row, condition.path, resolver)) {
                if (condition.like ? likes(condition, value) : equal(value, condition.literal)) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
        }
        return true;
    }

    // The values at the end of the path; a list relation on the way contributes every member.
    private static List<Object> values(Map<String, Object> row, String[] path, RowResolver resolver) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        for (int i = 0; i < path.length - 1; i++) {
            List<Map<String, Object>> next = new ArrayList<>();
            for (Map<String, Object> current : rows) {
                Object value = current.get(path[i]);
                List<?> members = value instanceof List ? (List<?>) value : Collections.singletonList(value);
                for (Object member : members) {
                    if (member instanceof LocalService.Ref) {
                        Map<String, Object> related = resolver.rowOf((LocalService.Ref) member);
                        if (related != null)
                            next.add(related);
                    }
                }
            }
            rows = next;
        }
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> current : rows) {
            Object value = current.get(path[path.length - 1]);
            if (value instanceof List)
                values.addAll((List<?>) value);
            else
                values.add(value);
        }
        return values;
    }

    private static boolean likes(Condition condition, Object value) {
        return value instanceof String && condition.pattern.matcher((String) value).matches();
    }

    private static boolean equal(Object value, Object literal) {
        if (value == null)
            return false;
        if (literal instanceof BigDecimal) {
            if (value instanceof Number)
                return new BigDecimal(value.toString()).compareTo((BigDecimal) literal) == 0;
            if (value instanceof Date)
                return BigDecimal.valueOf(((Date) value).getTime()).compareTo((BigDecimal) literal) == 0;
            return false;
        }
        return literal.equals(value);
    }

    // ---- tokens

    private enum Kind { WORD, STRING, NUMBER, EQUALS }

    private static List<Object[]> tokenize(String text) {
        List<Object[]> tokens = new ArrayList<>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '=') {
                tokens.add(new Object[]{Kind.EQUALS, "="});
                i++;
            } else if (c == '\'') {
                StringBuilder value = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n)
                        throw bad(text);
                    char d = text.charAt(i);
                    if (d == '\'') {
                        if (i + 1 < n && text.charAt(i + 1) == '\'') {
                            value.append('\'');
                            i += 2;
                        } else {
                            i++;
                            break;
                        }
                    } else {
                        value.append(d);
                        i++;
                    }
                }
                tokens.add(new Object[]{Kind.STRING, value.toString()});
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                int start = i++;
                while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
                    i++;
                try {
                    tokens.add(new Object[]{Kind.NUMBER, new BigDecimal(text.substring(start, i))});
                } catch (NumberFormatException e) {
                    throw bad(text);
                }
            } else if (Character.isLetter(c) || c == '_') {
                int start = i++;
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '.'))
                    i++;
                tokens.add(new Object[]{Kind.WORD, text.substring(start, i)});
            } else {
                throw bad(text);
            }
        }
        return tokens;
    }

    private static Object[] token(List<Object[]> tokens, int index, String text) {
        if (index >= tokens.size())
            throw bad(text);
        return tokens.get(index);
    }

    private static RuntimeException bad(String text) {
        return LocalService.fault(LocalService.CODE_BAD_QUERY, "Unsupported where clause: " + text);
    }
}
