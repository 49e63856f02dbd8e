package app.markdown;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.image.ImageProps;

import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.Node;

public final class ImageVisitor implements MarkwonVisitor.NodeVisitor {

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {

        final Image image = (Image) node;

        // there may be no SpanFactory for image nodes, so spans are only applied when one exists
        final MarkwonConfiguration configuration = visitor.a;
        final SpanFactory spanFactory = configuration.g.a(Image.class);
        if (spanFactory == null) {
            // Without a factory, only the children are visited and D() is never called.
            visitor.G(image);
        } else {
            final int length = visitor.C();

            // if the children added no text, insert a placeholder character
            visitor.G(image);

            // An unchanged C() value means the children added nothing. The placeholder keeps the
            // range from being empty.
            if (length == visitor.C()) {
                final char c = '\uFFFC'; // OBJECT REPLACEMENT CHARACTER
                visitor.c.a(c);
            }

            // The flag is true only when image.a is a Link.
            final boolean replacementTextIsLink = image.a instanceof Link;

            final String destination = image.f;
            configuration.e.getClass();
            final B1.g_2 renderProps = visitor.b;

            // The getClass() calls only make a null key throw before it is used.
            ImageProps.DESTINATION.getClass();
            renderProps.b(ImageProps.DESTINATION, destination);
            ImageProps.REPLACEMENT_TEXT_IS_LINK.getClass();
            renderProps.b(ImageProps.REPLACEMENT_TEXT_IS_LINK, replacementTextIsLink);

            ImageProps.IMAGE_SIZE.getClass();
            // IMAGE_SIZE is written as null on every image that has a factory.
            renderProps.b(ImageProps.IMAGE_SIZE, null);

            // The start value taken before the children is what D() receives, together with the
            // factory's result.
            visitor.D(length, spanFactory.a(configuration, renderProps));
        }
    }
}
