// Stand-in for Paper's dialog implementation: text rendering and client-side button behaviour for the console host.
package io.papermc.paper.dialog;

import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.NumberRangeDialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.KeybindComponent;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import org.jetbrains.annotations.Nullable;

final class DialogImpl implements Dialog {
    private final DialogBase base;
    private final DialogType type;

    private DialogImpl(DialogBase base, DialogType type) {
        this.base = base;
        this.type = type;
    }

    /**
     * Only a multi-action type yields buttons in this stub, and any other DialogType gives no
     * buttons and no exit button, whereas Paper also has notice, confirmation, server-links and
     * dialog-list types with buttons of their own.
     */
    private List<ActionButton> buttons() {
        return type instanceof MultiActionType m ? m.actions() : List.of();
    }

    private @Nullable ActionButton exitButton() {
        return type instanceof MultiActionType m ? m.exitAction() : null;
    }

    /** Title, body lines, one line per input, then "1) label  (tooltip)" per button and "0) label" for the exit button. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("== ").append(plain(base.title())).append(" ==");
        for (DialogBody body : base.body()) {
            // Bodies other than plain messages are left out here, while Paper also shows item
            // bodies.
            if (body instanceof PlainMessageDialogBody message) out.append('\n').append(plain(message.contents()));
        }
        for (DialogInput input : base.inputs()) {
            if (input instanceof NumberRangeDialogInput r) {
                out.append("\n[slider ").append(r.key()).append(' ').append(number(r.start())).append('-').append(number(r.end()));
                if (r.step() != null) out.append(", step ").append(number(r.step()));
                out.append(", initial ").append(number(initial(r))).append("] ").append(plain(r.label()));
            } else {
                out.append("\n[input ").append(input.key()).append(']');
            }
        }
        List<ActionButton> buttons = buttons();
        for (int i = 0; i < buttons.size(); i++) out.append('\n').append(i + 1).append(") ").append(describe(buttons.get(i)));
        ActionButton exit = exitButton();
        if (exit != null) out.append("\n0) ").append(describe(exit));
        return out.toString();
    }

    @Override
    public void click(Audience who, int number, @Nullable Float numberInputValue) {
        Objects.requireNonNull(who, "who");
        List<ActionButton> buttons = buttons();
        ActionButton exit = exitButton();
        boolean isExit = number == 0 && exit != null;
        if (!isExit && (number < 1 || number > buttons.size())) {
            throw new IllegalArgumentException("no button " + number + " in this dialog (buttons 1-" + buttons.size()
                    + (exit != null ? ", exit 0)" : ")"));
        }
        ActionButton button = isExit ? exit : buttons.get(number - 1);
        Map<String, Object> values = inputValues(numberInputValue);
        // The client closes its screen right away; the server's reply (maybe a new dialog) arrives after that.
        who.closeDialog();
        if (button.action() instanceof DialogAction.CustomClickAction custom) {
            if (custom.tryUse()) custom.callback().accept(new ResponseView(values), who);
            else System.out.println("(that button has expired; nothing happens)");
        }
    }

    /** The first number slider gets the given value (clamped to its range and snapped to its step, as a slider would). */
    private Map<String, Object> inputValues(@Nullable Float given) {
        Map<String, Object> values = new LinkedHashMap<>();
        boolean first = true;
        for (DialogInput input : base.inputs()) {
            // Only slider inputs get a value in this stub's response, while Paper also has text,
            // boolean and single-option inputs, whose values its DialogResponseView returns
            // through getText and getBoolean.
            if (!(input instanceof NumberRangeDialogInput r)) continue;
            float value = first && given != null ? slider(r, given) : initial(r);
            first = false;
            values.put(r.key(), value);
        }
        return values;
    }

    /** Like the client: without an initial value the slider starts in the middle of its range. */
    private static float initial(NumberRangeDialogInput r) {
        return r.initial() != null ? r.initial() : (r.start() + r.end()) / 2f;
    }

    private static float slider(NumberRangeDialogInput r, float value) {
        float low = Math.min(r.start(), r.end()), high = Math.max(r.start(), r.end());
        value = Math.max(low, Math.min(high, value));
        if (r.step() != null) value = r.start() + Math.round((value - r.start()) / r.step()) * r.step();
        return Math.max(low, Math.min(high, value));
    }

    private static String number(float f) {
        return f == Math.rint(f) && !Float.isInfinite(f) && Math.abs(f) < 1e9f ? Long.toString((long) f) : Float.toString(f);
    }

    private static String describe(ActionButton button) {
        return plain(button.label()) + (button.tooltip() != null ? "  (" + plain(button.tooltip()) + ")" : "");
    }

    static String plain(Component component) {
        StringBuilder out = new StringBuilder();
        appendPlain(component, out);
        return out.toString();
    }

    private static void appendPlain(Component c, StringBuilder out) {
        if (c instanceof TextComponent text) out.append(text.content());
        else if (c instanceof TranslatableComponent tr) out.append(tr.fallback() != null ? tr.fallback() : tr.key());
        else if (c instanceof KeybindComponent key) out.append(key.keybind());
        for (Component child : c.children()) appendPlain(child, out);
    }

    private record ResponseView(Map<String, Object> values) implements DialogResponseView {
        @Override public @Nullable Float getFloat(String key) { return values.get(key) instanceof Float f ? f : null; }
    }

    static final class Factory implements RegistryBuilderFactory<Dialog, DialogRegistryEntry.Builder> {
        private @Nullable EntryBuilder builder;

        @Override
        public DialogRegistryEntry.Builder empty() {
            builder = new EntryBuilder();
            return builder;
        }

        Dialog build() {
            if (builder == null) throw new IllegalStateException("Dialog.create: the consumer never called empty()");
            if (builder.base == null || builder.type == null) throw new IllegalStateException("a dialog needs a base and a type");
            return new DialogImpl(builder.base, builder.type);
        }
    }

    private static final class EntryBuilder implements DialogRegistryEntry.Builder {
        private @Nullable DialogBase base;
        private @Nullable DialogType type;

        @Override public DialogRegistryEntry.Builder base(DialogBase base) { this.base = Objects.requireNonNull(base); return this; }

        @Override public DialogRegistryEntry.Builder type(DialogType type) { this.type = Objects.requireNonNull(type); return this; }
    }
}
