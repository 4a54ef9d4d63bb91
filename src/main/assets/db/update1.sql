CREATE TABLE IF NOT EXISTS Fx_hairSoft (
    sid INTEGER,
    ID INTEGER,
    SoftID TEXT,
    PhotoID TEXT,
    hairURL TEXT,
    description TEXT,
    Elite TEXT,
    LowDyeHair TEXT,
    HighDyeHair TEXT,
    AllowSale TEXT,
    UserName TEXT,
    UpdateTime TEXT,
    Spread TEXT,
    StudyID TEXT,
    StoreUrl TEXT,
    Status TEXT,
    Keyword TEXT,
    hSize TEXT,
    bSize TEXT,
    wSize TEXT,
    rotation TEXT,
    scale TEXT,
    x TEXT,
    y TEXT,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_DyeColorNew (
    sid INTEGER,
    ID INTEGER,
    SeasonClass TEXT,
    BrandClass TEXT,
    ColorTitle TEXT,
    ColorName TEXT,
    Url TEXT,
    UpdateTime TEXT,
    Remark TEXT,
    Isusered INTEGER,
    S INTEGER,
    S1 INTEGER,
    H INTEGER,
    H1 INTEGER,
    B INTEGER,
    B1 INTEGER,
    h2o2 TEXT,
    formula TEXT,
    brand TEXT,
    sort INTEGER,
    set_name TEXT,
    radius TEXT,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_Customstyle (
    sid INTEGER,
    s_uid INTEGER,
    h_uid INTEGER,
    size TEXT,
    addtime TEXT,
    faceTest TEXT,
    colorTest TEXT,
    hairTest TEXT,
    style TEXT,
    fitstyle TEXT,
    trystyle TEXT,
    line TEXT,
    cid INTEGER,
    is_upload TEXT
);

CREATE TABLE IF NOT EXISTS Pe_Photo (
    sid INTEGER,
    s_uid INTEGER,
    PhotoID INTEGER,
    PhotoUrl TEXT,
    PhotoThumb TEXT,
    PhotoName TEXT,
    PhotoIntro TEXT,
    Deleted TEXT,
    CreateTime TEXT,
    Keyword TEXT,
    Author TEXT,
    share_id INTEGER,
    PermTips TEXT,
    CopyFrom TEXT,
    IsStoreHair INTEGER,
    MY_InfoPoint TEXT,
    first_index INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_ProductInfo (
    sid INTEGER,
    ID INTEGER,
    product_name TEXT,
    product_type INTEGER,
    product_class INTEGER,
    product_price REAL,
    product_component TEXT,
    product_effect TEXT,
    product_thumb TEXT,
    product_guige TEXT,
    product_price_util TEXT,
    product_price2 REAL,
    product_url TEXT,
    s_uid INTEGER,
    sort INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_ProductClassify (
    sid INTEGER,
    ID INTEGER,
    ClassName TEXT,
    ParentID INTEGER,
    Sort INTEGER,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_PriceListClassNew (
    sid INTEGER,
    ID INTEGER,
    service_enum INTEGER,
    ClassName TEXT,
    ParentID INTEGER,
    ClassID INTEGER,
    Sort INTEGER,
    PhotoUrl TEXT,
    Description TEXT,
    BasePrice TEXT,
    DiscoutPrice TEXT,
    DiscoutImg TEXT,
    MinPrice TEXT,
    IsDelete TEXT,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_Preferential (
    sid INTEGER,
    ID INTEGER,
    CardName TEXT,
    CardLimited TEXT,
    ShopAddress TEXT,
    ShopContact TEXT,
    ExpiryDate TEXT,
    CardInfo TEXT,
    PhotoID INTEGER,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_HairstylistNew (
    sid INTEGER,
    h_uid INTEGER,
    ID INTEGER,
    hairstyName TEXT,
    ShopName TEXT,
    Position TEXT,
    Sex INTEGER,
    Phone TEXT,
    ThumbUrl TEXT,
    HairstyThumbUrl TEXT,
    Speciality TEXT,
    Experience TEXT,
    Reward TEXT,
    RestDay TEXT,
    Sort INTEGER,
    Introduce TEXT,
    UpdateTime TEXT,
    first_index INTEGER,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_ShopInterduceNew (
    sid INTEGER,
    ID INTEGER,
    ShopName TEXT,
    PhotoUrl TEXT,
    address TEXT,
    telephone TEXT,
    Phone TEXT,
    hairdresser TEXT,
    hairdresserTwitter TEXT,
    hairdresserNum INTEGER,
    BusinessTime TEXT,
    ShopInterduce TEXT,
    Server TEXT,
    ShopCharacter TEXT,
    ShopItem TEXT,
    NewMessage TEXT,
    logo TEXT,
    show_logo INTEGER,
    logo_text TEXT,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_VipCard (
    sid INTEGER,
    ID INTEGER,
    CardName TEXT,
    CardType TEXT,
    ThumbUrl TEXT,
    Indate TEXT,
    CardDiscout TEXT,
    FaceValue TEXT,
    ContinueValue TEXT,
    Remark TEXT,
    s_uid INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_Order (
    sid INTEGER,
    ID INTEGER,
    customer_id INTEGER,
    s_uid INTEGER,
    OrderNum TEXT,
    CustmerName TEXT,
    CustmerMobile TEXT,
    ZlName TEXT,
    ZlName02 TEXT,
    HairstyName TEXT,
    TotalPrice TEXT,
    CreateTime TEXT,
    ProNum INTEGER,
    IsSubmit TEXT,
    isUpdate TEXT,
    thumb TEXT,
    hair_url TEXT,
    sy_dj TEXT,
    sy_sk TEXT,
    sy_xk TEXT,
    sy_xj TEXT,
    sy_md TEXT,
    remark TEXT,
    dateline TEXT,
    is_upload TEXT,
    h_uid INTEGER,
    zl_uid_01 INTEGER,
    zl_uid_02 INTEGER,
    hair_uid INTEGER,
    photo_id INTEGER,
    cid INTEGER,
    status INTEGER,
    mr_uid INTEGER,
    mr_name TEXT,
    project_names TEXT,
    paid TEXT
);

CREATE TABLE IF NOT EXISTS Fx_OrderList (
    sid INTEGER,
    ID INTEGER,
    OrderNum TEXT,
    ProductName TEXT,
    SinglePrice TEXT,
    Distcout TEXT,
    ProductNum TEXT,
    DisPrice TEXT,
    CreateTime TEXT,
    ProName TEXT,
    isServer TEXT,
    paid TEXT,
    product_id INTEGER,
    server_id INTEGER,
    s_uid INTEGER,
    h_uid INTEGER,
    is_upload TEXT
);

CREATE TABLE IF NOT EXISTS fanwe_fx_remind (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    sid INTEGER,
    s_uid INTEGER,
    type INTEGER,
    custom_id INTEGER,
    start_time INTEGER,
    reminded_time INTEGER,
    remind_time INTEGER,
    title TEXT,
    remark TEXT,
    create_time INTEGER
);

CREATE TABLE IF NOT EXISTS Fx_CustomersNew (
    sid INTEGER,
    user_name TEXT,
    sex INTEGER,
    birthday TEXT,
    address TEXT,
    photo_urls TEXT,
    consume_level_name TEXT,
    mobile INTEGER,
    consume_total INTEGER,
    consume_count INTEGER,
    last_time INTEGER,
    type INTEGER,
    create_time TEXT,
    p1 INTEGER,
    p2 INTEGER,
    p3 INTEGER,
    p4 INTEGER,
    p5 INTEGER,
    p6 INTEGER,
    p7 INTEGER,
    p8 INTEGER,
    p9 INTEGER,
    p10 INTEGER,
    p11 INTEGER,
    p12 INTEGER,
    p13 INTEGER,
    qq TEXT,
    weixin TEXT,
    email TEXT,
    remark TEXT,
    avatar TEXT
);

CREATE TABLE IF NOT EXISTS Mft_Dateline (
    tablename TEXT,
    s_uid INTEGER,
    dateline TEXT
);

CREATE TABLE IF NOT EXISTS fanwe_fx_qr (
    sid INTEGER,
    s_uid INTEGER,
    qr_url TEXT,
    qr_name TEXT,
    qr_des_01 TEXT,
    qr_des_02 TEXT,
    time_stamp TEXT,
    create_time TEXT,
    sort INTEGER
);

CREATE TABLE IF NOT EXISTS fx_baodian (
    sid INTEGER,
    s_uid INTEGER,
    type TEXT,
    files TEXT,
    md5 TEXT
);
