package by.alretia.catalog.pdf;

public final class R {
    public static final class attr {
        public static final int customFont=0x7f010002;
        public static final int emptyPageBackground=0x7f010016;
        public static final int pdfThumbnailsStyle=0x7f010017;
        public static final int slidingViewStyle=0x7f010018;
        public static final int thumbnailsFontStyle=0x7f010019;
        public static final int shadowDrawable=0x7f010076;
        public static final int shadowWidth=0x7f010077;
        public static final int closeOnTapEnabled=0x7f010078;
        public static final int openOnTapEnabled=0x7f010079;
        public static final int offsetWidth=0x7f01007a;
        public static final int stickTo=0x7f01007b;
        public static final int slideViewBackground=0x7f01007c;
        public static final int fadeViewColor=0x7f01007d;
        public static final int position=0x7f01007e;
        public static final int thumbnailsHeight=0x7f01007f;
        public static final int thumbnailsWidth=0x7f010080;
        public static final int thumbImageBorderColor=0x7f010081;
    }
    public static final class color {
        public static final int bg_overlay_unselected=0x7f0b0007;
        public static final int busy_indicator=0x7f0b0009;
        public static final int button_normal=0x7f0b000a;
        public static final int button_pressed=0x7f0b000b;
        public static final int canvas=0x7f0b000c;
        public static final int empty_thumbnail=0x7f0b0017;
        public static final int overlay_highlighting_border=0x7f0b001a;
        public static final int page_indicator=0x7f0b001b;
        public static final int seek_progress=0x7f0b001d;
        public static final int seek_thumb=0x7f0b001e;
        public static final int text_border_focused=0x7f0b001f;
        public static final int text_border_normal=0x7f0b0020;
        public static final int text_border_pressed=0x7f0b0021;
        public static final int text_normal=0x7f0b0022;
        public static final int text_pressed=0x7f0b0023;
        public static final int toolbar=0x7f0b0024;
    }
    public static final class dimen {
        public static final int thumbnails_item_height=0x7f070016;
        public static final int thumbnails_item_width=0x7f070017;
        public static final int thumbnails_text_size=0x7f070018;
    }
    public static final class drawable {
        public static final int bg_highlighted_overlay=0x7f020071;
        public static final int busy=0x7f020073;
        public static final int button=0x7f020074;
        public static final int darkdenim3=0x7f02008d;
        public static final int ic_annot=0x7f02009d;
        public static final int ic_annotation=0x7f02009e;
        public static final int ic_arrow_left=0x7f0200a1;
        public static final int ic_arrow_right=0x7f0200a2;
        public static final int ic_arrow_up=0x7f0200a5;
        public static final int ic_cancel=0x7f0200a6;
        public static final int ic_check=0x7f0200a7;
        public static final int ic_clipboard=0x7f0200a8;
        public static final int ic_dir=0x7f0200a9;
        public static final int ic_doc=0x7f0200aa;
        public static final int ic_highlight=0x7f0200ab;
        public static final int ic_link=0x7f0200ae;
        public static final int ic_list=0x7f0200af;
        public static final int ic_magnifying_glass=0x7f0200b0;
        public static final int ic_more=0x7f0200b1;
        public static final int ic_pen=0x7f0200b2;
        public static final int ic_print=0x7f0200b7;
        public static final int ic_reflow=0x7f0200b8;
        public static final int ic_select=0x7f0200b9;
        public static final int ic_strike=0x7f0200ba;
        public static final int ic_trash=0x7f0200bd;
        public static final int ic_underline=0x7f0200be;
        public static final int page_num=0x7f0200bf;
        public static final int search=0x7f0200c0;
        public static final int seek_progress=0x7f0200c1;
        public static final int seek_thumb=0x7f0200c2;
        public static final int tiled_background=0x7f0200c3;
    }
    public static final class string {
        public static final int accept=0x7f060019;
        public static final int app_name=0x7f06001a;
        public static final int cancel=0x7f060028;
        public static final int cannot_open_buffer=0x7f060029;
        public static final int cannot_open_document=0x7f06002a;
        public static final int cannot_open_document_Reason=0x7f06002b;
        public static final int cannot_open_file_Path=0x7f06002c;
        public static final int choose_value=0x7f06002d;
        public static final int copied_to_clipboard=0x7f06002e;
        public static final int copy=0x7f06002f;
        public static final int copy_text=0x7f060030;
        public static final int copy_text_to_the_clipboard=0x7f060031;
        public static final int delete=0x7f060032;
        public static final int description_thumb_image=0x7f060093;
        public static final int dismiss=0x7f06003b;
        public static final int document_has_changes_save_them_=0x7f06003c;
        public static final int draw_annotation=0x7f06003d;
        public static final int edit_annotations=0x7f06003e;
        public static final int enter_password=0x7f06003f;
        public static final int entering_reflow_mode=0x7f060040;
        public static final int fill_out_text_field=0x7f060044;
        public static final int format_currently_not_supported=0x7f060045;
        public static final int highlight=0x7f060046;
        public static final int ink=0x7f060047;
        public static final int leaving_reflow_mode=0x7f06005b;
        public static final int more=0x7f060065;
        public static final int no=0x7f060066;
        public static final int no_further_occurrences_found=0x7f060067;
        public static final int no_media_hint=0x7f060068;
        public static final int no_media_warning=0x7f060069;
        public static final int no_text_selected=0x7f06006a;
        public static final int not_supported=0x7f06006b;
        public static final int nothing_to_save=0x7f06006c;
        public static final int okay=0x7f06006d;
        public static final int outline_title=0x7f06006e;
        public static final int parent_directory=0x7f06006f;
        public static final int picker_title_App_Ver_Dir=0x7f060070;
        public static final int print=0x7f060071;
        public static final int print_failed=0x7f060072;
        public static final int save=0x7f060073;
        public static final int search=0x7f060074;
        public static final int search_backwards=0x7f060075;
        public static final int search_document=0x7f060076;
        public static final int search_forwards=0x7f060077;
        public static final int searching_=0x7f060078;
        public static final int select=0x7f060079;
        public static final int select_text=0x7f06007a;
        public static final int strike_out=0x7f06007e;
        public static final int text_not_found=0x7f06007f;
        public static final int toggle_links=0x7f060083;
        public static final int toggle_reflow_mode=0x7f060095;
        public static final int underline=0x7f060084;
        public static final int version=0x7f060096;
        public static final int yes=0x7f060085;
    }
    public static final class style {
        public static final int PdfPageStyle=0x7f0a003d;
        public static final int SlideViewStyle=0x7f0a0046;
        public static final int Theme_PdfCatalogView=0x7f0a0053;
        public static final int ThumbViewStyle=0x7f0a0057;
        public static final int ThumbnailsFontStyle=0x7f0a0058;
    }
    public static final class styleable {
        public static final int[] CustomFontTextView={
            0x7f010002, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#customFont}
          attribute's value can be found in the {@link #CustomFontTextView} array.


          @attr name by.alretia.catalog.pdf:customFont

        */
        public static final int CustomFontTextView_customFont = 0;
        public static final int[] PdfPageStyle={
            0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#emptyPageBackground}
          attribute's value can be found in the {@link #PdfPageStyle} array.


          @attr name by.alretia.catalog.pdf:emptyPageBackground

        */
        public static final int PdfPageStyle_emptyPageBackground = 0;
        public static final int[] PdfViewTheme={
            0x7f010017, 0x7f010018, 0x7f010019
        };
        /**
          
          @attr name by.alretia.catalog.pdf:pdfThumbnailsStyle
        */
        public static final int PdfViewTheme_pdfThumbnailsStyle = 0;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#slidingViewStyle}
          attribute's value can be found in the {@link #PdfViewTheme} array.


          @attr name by.alretia.catalog.pdf:slidingViewStyle

        */
        public static final int PdfViewTheme_slidingViewStyle = 1;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#thumbnailsFontStyle}
          attribute's value can be found in the {@link #PdfViewTheme} array.


          @attr name by.alretia.catalog.pdf:thumbnailsFontStyle

        */
        public static final int PdfViewTheme_thumbnailsFontStyle = 2;
        public static final int[] SlidingLayer={
            0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
            0x7f01007a, 0x7f01007b
        };
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#closeOnTapEnabled}
          attribute's value can be found in the {@link #SlidingLayer} array.


          @attr name by.alretia.catalog.pdf:closeOnTapEnabled

        */
        public static final int SlidingLayer_closeOnTapEnabled = 2;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#offsetWidth}
          attribute's value can be found in the {@link #SlidingLayer} array.


          @attr name by.alretia.catalog.pdf:offsetWidth

        */
        public static final int SlidingLayer_offsetWidth = 4;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#openOnTapEnabled}
          attribute's value can be found in the {@link #SlidingLayer} array.


          @attr name by.alretia.catalog.pdf:openOnTapEnabled

        */
        public static final int SlidingLayer_openOnTapEnabled = 3;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingLayer} array.


          @attr name by.alretia.catalog.pdf:shadowDrawable

        */
        public static final int SlidingLayer_shadowDrawable = 0;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingLayer} array.


          @attr name by.alretia.catalog.pdf:shadowWidth

        */
        public static final int SlidingLayer_shadowWidth = 1;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#stickTo}
          attribute's value can be found in the {@link #SlidingLayer} array.


          @attr name by.alretia.catalog.pdf:stickTo

        */
        public static final int SlidingLayer_stickTo = 5;
        public static final int[] SlidingView={
            0x7f01007c, 0x7f01007d, 0x7f01007e
        };
        /**
          
          @attr name by.alretia.catalog.pdf:fadeViewColor
        */
        public static final int SlidingView_fadeViewColor = 1;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#position}
          attribute's value can be found in the {@link #SlidingView} array.


          @attr name by.alretia.catalog.pdf:position

        */
        public static final int SlidingView_position = 2;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#slideViewBackground}
          attribute's value can be found in the {@link #SlidingView} array.


          @attr name by.alretia.catalog.pdf:slideViewBackground

        */
        public static final int SlidingView_slideViewBackground = 0;
        public static final int[] ThumbnailsView={
            0x7f01007f, 0x7f010080, 0x7f010081
        };
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#thumbImageBorderColor}
          attribute's value can be found in the {@link #ThumbnailsView} array.


          @attr name by.alretia.catalog.pdf:thumbImageBorderColor

        */
        public static final int ThumbnailsView_thumbImageBorderColor = 2;
        /**
          <p>This symbol is the offset where the {@link by.alretia.catalog.pdf.R.attr#thumbnailsHeight}
          attribute's value can be found in the {@link #ThumbnailsView} array.


          @attr name by.alretia.catalog.pdf:thumbnailsHeight

        */
        public static final int ThumbnailsView_thumbnailsHeight = 0;
        /**
          
          @attr name by.alretia.catalog.pdf:thumbnailsWidth
        */
        public static final int ThumbnailsView_thumbnailsWidth = 1;
    };
    public static final class animator {
        public static final int info=0x7f050000;
    }
    public static final class id {
        public static final int acceptButton=0x7f0c0071;
        public static final int annotType=0x7f0c0070;
        public static final int container=0x7f0c0051;
        public static final int content=0x7f0c009d;
        public static final int copyTextButton=0x7f0c006c;
        public static final int deleteButton=0x7f0c0068;
        public static final int deleteLabel=0x7f0c0067;
        public static final int docNameText=0x7f0c0054;
        public static final int editAnnotButton=0x7f0c006d;
        public static final int fragment_container=0x7f0c0008;
        public static final int highlightButton=0x7f0c0061;
        public static final int inkButton=0x7f0c0064;
        public static final int linkButton=0x7f0c0055;
        public static final int moreButton=0x7f0c0059;
        public static final int printButton=0x7f0c006b;
        public static final int searchBack=0x7f0c005d;
        public static final int searchButton=0x7f0c0058;
        public static final int searchForward=0x7f0c005e;
        public static final int searchText=0x7f0c005c;
        public static final int slidingView=0x7f0c0082;
        public static final int strikeOutButton=0x7f0c0063;
        public static final int thumbnails_gallery=0x7f0c0085;
        public static final int toc_container=0x7f0c0081;
        public static final int underlineButton=0x7f0c0062;
        public static final int bottom=0x7f0c001f;
        public static final int cancelAcceptButton=0x7f0c006f;
        public static final int cancelAnnotButton=0x7f0c0060;
        public static final int cancelDeleteButton=0x7f0c0066;
        public static final int cancelMoreButton=0x7f0c006a;
        public static final int cancelSearch=0x7f0c005b;
        public static final int topBar0Main=0x7f0c0053;
        public static final int topBar1Search=0x7f0c005a;
        public static final int topBar2Annot=0x7f0c005f;
        public static final int topBar3Delete=0x7f0c0065;
        public static final int topBar4More=0x7f0c0069;
        public static final int topBar5Accept=0x7f0c006e;
        public static final int lowerButtons=0x7f0c0072;
        public static final int pageNumber=0x7f0c0074;
        public static final int pageSlider=0x7f0c0073;
        public static final int auto=0x7f0c001e;
        public static final int icon=0x7f0c0097;
        public static final int image=0x7f0c009e;
        public static final int info=0x7f0c0075;
        public static final int left=0x7f0c0020;
        public static final int middle=0x7f0c0021;
        public static final int name=0x7f0c0098;
        public static final int outlineButton=0x7f0c0057;
        public static final int page=0x7f0c0096;
        public static final int reflowButton=0x7f0c0056;
        public static final int right=0x7f0c0022;
        public static final int slidingLayer=0x7f0c009b;
        public static final int switcher=0x7f0c0052;
        public static final int title=0x7f0c0095;
        public static final int top=0x7f0c0023;
        public static final int towbar=0x7f0c009c;
        public static final int webview=0x7f0c0099;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001b;
        public static final int buttons=0x7f03001e;
        public static final int fragment_pdf_catalog=0x7f030023;
        public static final int gallery_container=0x7f030026;
        public static final int main=0x7f03002c;
        public static final int outline_entry=0x7f03002d;
        public static final int picker_entry=0x7f03002e;
        public static final int print_dialog=0x7f03002f;
        public static final int sliding_view=0x7f030033;
        public static final int sliding_view_left=0x7f030034;
        public static final int textentry=0x7f030035;
        public static final int thumbnails_default_towbar=0x7f030036;
        public static final int thumbnails_gallery_item=0x7f030037;
    }
}
