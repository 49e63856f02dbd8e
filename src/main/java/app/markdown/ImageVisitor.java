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
    public final void visit(MarkwonVisitor visitor, Node node) {

        final Image image = (Image) node;

        // there may be no SpanFactory for image nodes, so spans are only applied when one exists
        final MarkwonConfiguration configuration = visitor.configuration();
        final SpanFactory spanFactory = configuration.spansFactory().get(Image.class);
        if (spanFactory == null) {
            // Without a factory, only the children are visited and setSpans() is never called.
            visitor.visitChildren(image);
        } else {
            final int length = visitor.length();

            // if the children added no text, insert a placeholder character
            visitor.visitChildren(image);

            // An unchanged length() means the children added nothing. The placeholder keeps the
            // range from being empty.
            if (length == visitor.length()) {
                final char c = '\uFFFC'; // OBJECT REPLACEMENT CHARACTER
                visitor.builder().append(c);
            }

            // The flag is true only when the image's parent is a Link.
            final boolean replacementTextIsLink = image.getParent() instanceof Link;

            final String destination = image.getDestination();
            configuration.imageDestinationProcessor().getClass();
            final io.noties.markwon.RenderProps renderProps = visitor.renderProps();

            // The getClass() calls only make a null key throw before it is used.
            ImageProps.DESTINATION.getClass();
            renderProps.set(ImageProps.DESTINATION, destination);
            ImageProps.REPLACEMENT_TEXT_IS_LINK.getClass();
            renderProps.set(ImageProps.REPLACEMENT_TEXT_IS_LINK, replacementTextIsLink);

            ImageProps.IMAGE_SIZE.getClass();
            // IMAGE_SIZE is written as null on every image that has a factory.
            renderProps.set(ImageProps.IMAGE_SIZE, null);

            // The start value taken before the children is what setSpans() receives, together with the
            // factory's result.
            visitor.setSpans(length, spanFactory.getSpans(configuration, renderProps));
        }
    }
}
