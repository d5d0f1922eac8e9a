-- Stand-in for the company's SQL Server, on MariaDB: the databases ERP_CIE and Indelek, the tables
-- that the app's stored procedures work on, the four procedures, and a few rows for users 1 and 2.
-- stubs/up.sh loads it anew on each run; the app reaches it through standin/SqlServerStandInDriver.

DROP DATABASE IF EXISTS ERP_CIE;
DROP DATABASE IF EXISTS Indelek;
CREATE DATABASE ERP_CIE;
CREATE DATABASE Indelek;

-- estatus: P pending, C cancelled, A approved (by usuario_aprueba)
CREATE TABLE ERP_CIE.autorizaciones (
    autorizacion INT PRIMARY KEY,
    usuario_autoriza INT NOT NULL,
    nombre_solicita VARCHAR(100) NOT NULL,
    fecha DATE NOT NULL,
    nombre_operacion VARCHAR(100) NOT NULL,
    tabla VARCHAR(50) NOT NULL,
    concepto VARCHAR(200) NOT NULL DEFAULT '',
    folio INT NOT NULL,
    estatus CHAR(1) NOT NULL DEFAULT 'P',
    usuario_aprueba INT NULL
);

CREATE TABLE Indelek.solicitudes_gasto (
    solicitud INT PRIMARY KEY,
    tipo_gasto VARCHAR(50) NOT NULL,
    nombre_proveedor VARCHAR(100) NOT NULL,
    fecha_registro DATE NOT NULL
);

CREATE TABLE Indelek.articulos_solicitud_gasto (
    solicitud INT NOT NULL,
    renglon INT NOT NULL,
    descripcion VARCHAR(200) NOT NULL,
    cantidad INT NOT NULL,
    precio DECIMAL(12, 2) NOT NULL,
    PRIMARY KEY (solicitud, renglon)
);

DELIMITER //

CREATE PROCEDURE ERP_CIE.Consulta_Autorizaciones_Proceso(IN p_usuario INT)
BEGIN
    SELECT autorizacion, nombre_solicita, DATE_FORMAT(fecha, '%d/%m/%Y') AS fecha, nombre_operacion,
           tabla, concepto, folio
    FROM ERP_CIE.autorizaciones
    WHERE usuario_autoriza = p_usuario AND estatus = 'P'
    ORDER BY autorizacion;
END //

CREATE PROCEDURE ERP_CIE.Cancela_Autorizacion(IN p_autorizacion INT)
BEGIN
    UPDATE ERP_CIE.autorizaciones SET estatus = 'C'
    WHERE autorizacion = p_autorizacion AND estatus = 'P';
    SELECT ROW_COUNT() AS exito;
END //

CREATE PROCEDURE ERP_CIE.Aprueba_Autorizacion(IN p_autorizacion INT, IN p_usuario INT)
BEGIN
    UPDATE ERP_CIE.autorizaciones SET estatus = 'A', usuario_aprueba = p_usuario
    WHERE autorizacion = p_autorizacion AND estatus = 'P';
    SELECT ROW_COUNT() AS exito;
END //

-- The header, then its articles: two result sets.
CREATE PROCEDURE Indelek.Consulta_Solicitud_Gasto_Android(IN p_solicitud INT)
BEGIN
    SELECT s.solicitud, s.tipo_gasto, s.nombre_proveedor,
           DATE_FORMAT(s.fecha_registro, '%d/%m/%Y') AS fecha_registro,
           (SELECT COALESCE(SUM(a.cantidad * a.precio), 0) FROM Indelek.articulos_solicitud_gasto a
            WHERE a.solicitud = s.solicitud) AS importe
    FROM Indelek.solicitudes_gasto s
    WHERE s.solicitud = p_solicitud;
    SELECT descripcion, cantidad, precio, cantidad * precio AS importe
    FROM Indelek.articulos_solicitud_gasto
    WHERE solicitud = p_solicitud
    ORDER BY renglon;
END //

DELIMITER ;

INSERT INTO ERP_CIE.autorizaciones
    (autorizacion, usuario_autoriza, nombre_solicita, fecha, nombre_operacion, tabla, concepto, folio) VALUES
    (101, 1, 'Ana Ruiz', '2026-12-01', 'Compra de papelería', 'Solicitudes Gasto', 'Material de oficina', 501),
    (102, 1, 'Luis Pérez', '2026-12-03', 'Orden de compra', 'Ordenes Compra', '', 7302),
    (103, 1, 'Marta Gómez', '2026-12-05', 'Viáticos', 'Solicitudes Gasto', 'Visita a cliente', 502),
    (201, 2, 'Jorge Díaz', '2026-12-02', 'Orden de compra', 'Ordenes Compra', 'Herramienta', 7310);

INSERT INTO Indelek.solicitudes_gasto VALUES
    (501, 'Papelería', 'Papelera del Norte', '2026-12-01'),
    (502, 'Viáticos', 'Hotel Central', '2026-12-05');

INSERT INTO Indelek.articulos_solicitud_gasto VALUES
    (501, 1, 'Papel carta', 2, 150.00),
    (501, 2, 'Plumas', 10, 12.50),
    (502, 1, 'Hospedaje', 1, 1200.00);

CREATE USER IF NOT EXISTS 'alleato'@'127.0.0.1' IDENTIFIED BY 'alleato';
CREATE USER IF NOT EXISTS 'alleato'@'localhost' IDENTIFIED BY 'alleato';
GRANT ALL ON ERP_CIE.* TO 'alleato'@'127.0.0.1', 'alleato'@'localhost';
GRANT ALL ON Indelek.* TO 'alleato'@'127.0.0.1', 'alleato'@'localhost';
